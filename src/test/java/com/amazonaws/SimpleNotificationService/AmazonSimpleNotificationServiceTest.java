/*
 * Exercises the SOAP notification service end to end through a client port built from its served
 * WSDL, plus a small local HTTP server standing in for a subscriber endpoint. start publishes the
 * service on a free port and starts the receiver once for the class, and every test shares that
 * one server, so topics and subscriptions made by other tests can still exist. The receiver pushes
 * each POSTed JSON body onto the received queue, and next takes from it in arrival order, so
 * confirmations and notifications must be consumed in the order they are posted. Failures are
 * checked through the SOAP fault string.
 */
package com.amazonaws.SimpleNotificationService;

import static org.junit.Assert.*;

import com.amazonaws.simplenotificationservice.*;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.soap.SOAPFaultException;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

public class AmazonSimpleNotificationServiceTest {
    private static final ObjectMapper JSON = new ObjectMapper();
    /**
     * Policy text a topic reports when no permissions are on it; it is compared as an exact
     * string, so key order and spacing matter.
     */
    private static final String EMPTY_POLICY = "{\"Version\":\"2008-10-17\",\"Statement\":[]}";
    /** The messages POSTed to the receiver, each with its x-amz-sns-message-type header as "header". */
    private static final BlockingQueue<ObjectNode> received = new LinkedBlockingQueue<>();
    /**
     * Service URL, also used with ?wsdl to fetch the contract.
     */
    private static String address;
    /**
     * URL of the local receiver, given as the endpoint of every subscription made here.
     */
    private static String endpoint;
    private static AmazonSimpleNotificationServicePortType sns;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the system pick a free port; the socket is closed at once so the service can
        // bind that same port next.
        try (ServerSocket socket = new ServerSocket(0)) {
            address = "http://localhost:" + socket.getLocalPort() + "/AmazonSimpleNotificationService";
        }
        // Publishes in this JVM; Endpoint.publish returns while the endpoint keeps serving, so the
        // tests can call it afterwards.
        AmazonSimpleNotificationServiceServer.main(new String[] {address});
        // The namespace and local name must match the service element of the served WSDL, or the
        // service cannot be resolved.
        sns = Service.create(new URL(address + "?wsdl"), new QName("http://SimpleNotificationService.amazonaws.com/doc/2010-03-31/", "AmazonSimpleNotificationService"))
                .getPort(AmazonSimpleNotificationServicePortType.class);
        // Port 0 again picks a free port, and backlog 0 takes the system default.
        HttpServer receiver = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        receiver.createContext("/", exchange -> {
            // Stores the message-type header into the parsed body under "header" so next can check
            // it beside the body's own Type field; the cast expects each body to be a JSON object.
            received.add(((ObjectNode) JSON.readTree(exchange.getRequestBody())).put("header", exchange.getRequestHeaders().getFirst("x-amz-sns-message-type")));
            // Length -1 sends the 200 with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        receiver.start();
        // Built from the port actually bound, since port 0 was requested.
        endpoint = "http://127.0.0.1:" + receiver.getAddress().getPort() + "/";
    }

    @Test
    public void servesTheWsdlWithEveryOperation() throws Exception {
        String wsdl = new String(new URL(address + "?wsdl").openStream().readAllBytes());
        // Splitting on the tag yields one more piece than there are occurrences, hence minus one,
        // so 15 operations appearing twice give 30.
        assertEquals(2 * 15, wsdl.split("<operation name=").length - 1); // in the port type and in the binding
    }

    private static String createTopic(String name) {
        return sns.createTopic(new CreateTopic().withName(name)).getCreateTopicResult().getTopicArn();
    }

    private static List<String> topics() {
        return sns.listTopics(new ListTopics()).getListTopicsResult().getTopics().getMember().stream().map(member -> member.getTopicArn()).collect(Collectors.toList());
    }

    private static Map<String, String> map(AttributeMap attributes) {
        // toMap throws on a duplicate key, so a repeated attribute name fails the test.
        return attributes.getEntry().stream().collect(Collectors.toMap(AttributeMap.Entry::getKey, AttributeMap.Entry::getValue));
    }

    private static String fault(ThrowingRunnable call) {
        // Fails the test unless the call throws a SOAP fault, and returns its fault string for
        // exact comparison.
        return assertThrows(SOAPFaultException.class, call).getFault().getFaultString();
    }

    private static Map<String, String> topicAttributes(String arn) {
        return map(sns.getTopicAttributes(new GetTopicAttributes().withTopicArn(arn)).getGetTopicAttributesResult().getAttributes());
    }

    @Test
    public void createsEachTopicOnceListsThemOldestFirstAndDeletesThem() {
        String first = createTopic("first");
        String second = createTopic("second");
        assertEquals("arn:aws:sns:us-east-1:123456789012:first", first);
        // Creating an existing name answers the same ARN rather than making a second topic.
        assertEquals(first, createTopic("first"));
        List<String> topics = topics();
        // Other tests may already have created topics, so only the two entries starting at first
        // are checked for creation order.
        assertEquals(List.of(first, second), topics.subList(topics.indexOf(first), topics.indexOf(first) + 2));
        DeleteTopic delete = new DeleteTopic().withTopicArn(first);
        sns.deleteTopic(delete);
        sns.deleteTopic(delete); // an unknown topic is no error
        assertFalse(topics().contains(first));
    }

    @Test
    public void setsAttributesAndAddsAndRemovesPermissions() {
        String arn = createTopic("attributes");
        sns.setTopicAttributes(new SetTopicAttributes().withTopicArn(arn).withAttributeName("DisplayName").withAttributeValue("Orders"));
        // Map equality proves that no other attributes are reported.
        assertEquals(Map.of("TopicArn", arn, "Owner", "123456789012", "Policy", EMPTY_POLICY, "DisplayName", "Orders"), topicAttributes(arn));
        sns.addPermission(new AddPermission().withTopicArn(arn).withLabel("partners").withAWSAccountId(new MemberList().withMember("111122223333", "444455556666"))
                .withActionName(new MemberList().withMember("Publish", "Subscribe")));
        // Single quotes keep the literal readable and are swapped for double quotes; the expected
        // policy has one statement with the label as Sid and each action prefixed SNS:.
        assertEquals(("{'Version':'2008-10-17','Statement':[{'Sid':'partners','Effect':'Allow','Principal':{'AWS':['111122223333','444455556666']},"
                + "'Action':['SNS:Publish','SNS:Subscribe'],'Resource':'" + arn + "'}]}").replace('\'', '"'), topicAttributes(arn).get("Policy"));
        sns.removePermission(new RemovePermission().withTopicArn(arn).withLabel("partners"));
        // Removing the only labelled statement must give back the exact empty policy.
        assertEquals(EMPTY_POLICY, topicAttributes(arn).get("Policy"));
    }

    private static JsonNode next(String type) throws Exception {
        // Waits up to 10 seconds; on timeout poll returns null and the next line fails with a
        // NullPointerException.
        JsonNode message = received.poll(10, TimeUnit.SECONDS);
        // Checks the header and the body's Type together, e.g. both must be Notification.
        assertEquals(List.of(type, type), List.of(message.get("header").asText(), message.get("Type").asText()));
        return message;
    }

    /** Subscribes the receiver to the topic and answers the token of the confirmation sent. */
    private static String token(String topicArn) throws Exception {
        // Until confirmed, subscribe must answer the text pending confirmation instead of an ARN,
        // and a SubscriptionConfirmation must reach the receiver.
        assertEquals("pending confirmation", sns.subscribe(new Subscribe().withTopicArn(topicArn).withProtocol("http").withEndpoint(endpoint)).getSubscribeResult().getSubscriptionArn());
        return next("SubscriptionConfirmation").get("Token").asText();
    }

    private static String subscribe(String topicArn) throws Exception {
        // Confirms with the token just received, so the answer is the confirmed subscription's
        // ARN.
        return sns.confirmSubscription(new ConfirmSubscription().withTopicArn(topicArn).withToken(token(topicArn))).getConfirmSubscriptionResult().getSubscriptionArn();
    }

    private static List<String> rows(SubscriptionsList list) {
        // One space-joined row per subscription makes whole listings comparable as lists of
        // strings.
        return list.getMember().stream().map(member -> String.join(" ", member.getSubscriptionArn(), member.getOwner(), member.getProtocol(), member.getEndpoint(), member.getTopicArn()))
                .collect(Collectors.toList());
    }

    @Test
    public void subscribesConfirmsListsAndSetsAttributes() throws Exception {
        String topic = createTopic("subscribed");
        sns.subscribe(new Subscribe().withTopicArn(topic).withProtocol("email").withEndpoint(endpoint)); // is sent nothing
        String arn = subscribe(topic);
        // Rows follow subscription order, and the unconfirmed email entry shows
        // PendingConfirmation in place of an ARN.
        List<String> expected = List.of("PendingConfirmation 123456789012 email " + endpoint + " " + topic, arn + " 123456789012 http " + endpoint + " " + topic);
        assertEquals(expected, rows(sns.listSubscriptionsByTopic(new ListSubscriptionsByTopic().withTopicArn(topic)).getListSubscriptionsByTopicResult().getSubscriptions()));
        // The full listing may hold other tests' subscriptions, so only containment is checked.
        assertTrue(rows(sns.listSubscriptions(new ListSubscriptions()).getListSubscriptionsResult().getSubscriptions()).containsAll(expected));
        sns.setSubscriptionAttributes(new SetSubscriptionAttributes().withSubscriptionArn(arn).withAttributeName("RawMessageDelivery").withAttributeValue("true"));
        // The attribute just set is reported beside the fixed ones, with nothing else.
        assertEquals(Map.of("SubscriptionArn", arn, "TopicArn", topic, "Owner", "123456789012", "Protocol", "http", "Endpoint", endpoint, "RawMessageDelivery", "true"),
                map(sns.getSubscriptionAttributes(new GetSubscriptionAttributes().withSubscriptionArn(arn)).getGetSubscriptionAttributesResult().getAttributes()));
    }

    @Test
    public void publishesToConfirmedSubscriptionsUntilUnsubscribed() throws Exception {
        String topic = createTopic("published");
        token(topic); // stays pending and is sent no notification
        String arn = subscribe(topic);
        String messageId = sns.publish(new Publish().withTopicArn(topic).withSubject("Hello").withMessage("say \"hi\"")).getPublishResult().getMessageId();
        JsonNode message = next("Notification");
        // The MessageId in the posted body must equal the one publish returned, and the quotes
        // must survive JSON encoding.
        assertEquals(List.of(messageId, "Hello", "say \"hi\""), List.of(message.get("MessageId").asText(), message.get("Subject").asText(), message.get("Message").asText()));
        sns.publish(new Publish().withTopicArn(topic).withMessage("line one\nline two"));
        message = next("Notification");
        // Without a subject the Subject field is absent, and the newline must come through intact.
        assertEquals(List.of("line one\nline two", false), List.of(message.get("Message").asText(), message.has("Subject")));
        sns.unsubscribe(new Unsubscribe().withSubscriptionArn(arn));
        sns.publish(new Publish().withTopicArn(topic).withMessage("gone"));
        // Any post within a second, whether to the removed subscription or to the pending one,
        // fails this check.
        assertNull(received.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void unknownTopicOrATokenNotPendingOnTheTopicAnswersAFaultAndChangesNothing() throws Exception {
        String missing = "arn:aws:sns:us-east-1:123456789012:missing";
        // The fault string names the missing ARN even though no attribute value is given.
        assertEquals("Topic not found: " + missing, fault(() -> sns.setTopicAttributes(new SetTopicAttributes().withTopicArn(missing).withAttributeName("DisplayName"))));
        // The failed call must not create the topic.
        assertFalse(topics().contains(missing));
        String token = token(createTopic("pending"));
        String other = createTopic("other");
        // A token issued for the pending topic is rejected when presented for a different topic.
        assertEquals("Invalid token for topic " + other, fault(() -> sns.confirmSubscription(new ConfirmSubscription().withTopicArn(other).withToken(token))));
    }
}
