package com.amazonaws.SimpleNotificationService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import com.amazonaws.simplenotificationservice.AddPermission;
import com.amazonaws.simplenotificationservice.AttributeMap;
import com.amazonaws.simplenotificationservice.CreateTopic;
import com.amazonaws.simplenotificationservice.DeleteTopic;
import com.amazonaws.simplenotificationservice.GetTopicAttributes;
import com.amazonaws.simplenotificationservice.ListTopics;
import com.amazonaws.simplenotificationservice.MemberList;
import com.amazonaws.simplenotificationservice.RemovePermission;
import com.amazonaws.simplenotificationservice.SetTopicAttributes;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.net.ServerSocket;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.soap.SOAPFaultException;
import org.junit.BeforeClass;
import org.junit.Test;

/** Starts the service through the start class's main and calls it through a client built from its WSDL. */
public class AmazonSimpleNotificationServiceTest {
    private static final ObjectMapper JSON = new ObjectMapper();
    private static String address;
    private static AmazonSimpleNotificationServicePortType sns;

    @BeforeClass
    public static void start() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            address = "http://localhost:" + socket.getLocalPort() + "/AmazonSimpleNotificationService";
        }
        AmazonSimpleNotificationServiceServer.main(new String[] {address});
        sns = Service.create(new URL(address + "?wsdl"), new QName("http://SimpleNotificationService.amazonaws.com/doc/2010-03-31/", "AmazonSimpleNotificationService"))
                .getPort(AmazonSimpleNotificationServicePortType.class);
    }

    @Test
    public void servesTheWsdlWithEveryOperation() throws Exception {
        String wsdl = new String(new URL(address + "?wsdl").openStream().readAllBytes());
        assertEquals(2 * 15, wsdl.split("<operation name=").length - 1); // in the port type and in the binding
    }

    private static String createTopic(String name) {
        CreateTopic request = new CreateTopic();
        request.setName(name);
        return sns.createTopic(request).getCreateTopicResult().getTopicArn();
    }

    private static List<String> topics() {
        return sns.listTopics(new ListTopics()).getListTopicsResult().getTopics().getMember().stream().map(member -> member.getTopicArn()).collect(Collectors.toList());
    }

    private static Map<String, String> map(AttributeMap attributes) {
        return attributes.getEntry().stream().collect(Collectors.toMap(AttributeMap.Entry::getKey, AttributeMap.Entry::getValue));
    }

    private static Map<String, String> topicAttributes(String arn) {
        GetTopicAttributes request = new GetTopicAttributes();
        request.setTopicArn(arn);
        return map(sns.getTopicAttributes(request).getGetTopicAttributesResult().getAttributes());
    }

    @Test
    public void createsEachTopicOnceAndListsThemOldestFirst() {
        String first = createTopic("first");
        String second = createTopic("second");
        assertEquals("arn:aws:sns:us-east-1:123456789012:first", first);
        assertEquals(first, createTopic("first"));
        List<String> topics = topics();
        assertEquals(List.of(first, second), topics.subList(topics.indexOf(first), topics.indexOf(first) + 2));
    }

    @Test
    public void setsAndGetsTopicAttributes() {
        SetTopicAttributes request = new SetTopicAttributes();
        request.setTopicArn(createTopic("attributes"));
        request.setAttributeName("DisplayName");
        request.setAttributeValue("Orders");
        sns.setTopicAttributes(request);
        assertEquals(Map.of("TopicArn", request.getTopicArn(), "Owner", "123456789012", "DisplayName", "Orders",
                "Policy", "{\"Version\":\"2008-10-17\",\"Statement\":[]}"), topicAttributes(request.getTopicArn()));
    }

    @Test
    public void addsAndRemovesPermissions() throws Exception {
        AddPermission add = new AddPermission();
        add.setTopicArn(createTopic("permissions"));
        add.setLabel("partners");
        add.setAWSAccountId(new MemberList());
        add.getAWSAccountId().getMember().addAll(List.of("111122223333", "444455556666"));
        add.setActionName(new MemberList());
        add.getActionName().getMember().addAll(List.of("Publish", "Subscribe"));
        sns.addPermission(add);
        String policy = "{'Version':'2008-10-17','Statement':[{'Sid':'partners','Effect':'Allow','Principal':{'AWS':['111122223333','444455556666']},"
                + "'Action':['SNS:Publish','SNS:Subscribe'],'Resource':'" + add.getTopicArn() + "'}]}";
        assertEquals(JSON.readTree(policy.replace('\'', '"')), JSON.readTree(topicAttributes(add.getTopicArn()).get("Policy")));
        RemovePermission remove = new RemovePermission();
        remove.setTopicArn(add.getTopicArn());
        remove.setLabel("partners");
        sns.removePermission(remove);
        assertEquals("{\"Version\":\"2008-10-17\",\"Statement\":[]}", topicAttributes(add.getTopicArn()).get("Policy"));
    }

    @Test
    public void deletesTopics() {
        DeleteTopic request = new DeleteTopic();
        request.setTopicArn(createTopic("deleted"));
        sns.deleteTopic(request);
        assertFalse(topics().contains(request.getTopicArn()));
        sns.deleteTopic(request); // an unknown topic is no error
    }

    @Test
    public void unknownTopicAnswersNotFoundAndChangesNothing() {
        SetTopicAttributes request = new SetTopicAttributes();
        request.setTopicArn("arn:aws:sns:us-east-1:123456789012:missing");
        request.setAttributeName("DisplayName");
        request.setAttributeValue("Missing");
        assertEquals("Topic not found: " + request.getTopicArn(), assertThrows(SOAPFaultException.class, () -> sns.setTopicAttributes(request)).getFault().getFaultString());
        assertFalse(topics().contains(request.getTopicArn()));
    }
}
