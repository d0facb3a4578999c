package com.amazonaws.SimpleNotificationService;

import com.amazonaws.simplenotificationservice.AddPermission;
import com.amazonaws.simplenotificationservice.AddPermissionResponse;
import com.amazonaws.simplenotificationservice.AttributeMap;
import com.amazonaws.simplenotificationservice.ConfirmSubscription;
import com.amazonaws.simplenotificationservice.ConfirmSubscriptionResponse;
import com.amazonaws.simplenotificationservice.CreateTopic;
import com.amazonaws.simplenotificationservice.CreateTopicResponse;
import com.amazonaws.simplenotificationservice.CreateTopicResponse.CreateTopicResult;
import com.amazonaws.simplenotificationservice.DeleteTopic;
import com.amazonaws.simplenotificationservice.DeleteTopicResponse;
import com.amazonaws.simplenotificationservice.GetSubscriptionAttributes;
import com.amazonaws.simplenotificationservice.GetSubscriptionAttributesResponse;
import com.amazonaws.simplenotificationservice.GetTopicAttributes;
import com.amazonaws.simplenotificationservice.GetTopicAttributesResponse;
import com.amazonaws.simplenotificationservice.GetTopicAttributesResponse.GetTopicAttributesResult;
import com.amazonaws.simplenotificationservice.ListSubscriptions;
import com.amazonaws.simplenotificationservice.ListSubscriptionsByTopic;
import com.amazonaws.simplenotificationservice.ListSubscriptionsByTopicResponse;
import com.amazonaws.simplenotificationservice.ListSubscriptionsResponse;
import com.amazonaws.simplenotificationservice.ListTopics;
import com.amazonaws.simplenotificationservice.ListTopicsResponse;
import com.amazonaws.simplenotificationservice.ListTopicsResponse.ListTopicsResult;
import com.amazonaws.simplenotificationservice.ListTopicsResponse.ListTopicsResult.Topics;
import com.amazonaws.simplenotificationservice.Publish;
import com.amazonaws.simplenotificationservice.PublishResponse;
import com.amazonaws.simplenotificationservice.RemovePermission;
import com.amazonaws.simplenotificationservice.RemovePermissionResponse;
import com.amazonaws.simplenotificationservice.SetSubscriptionAttributes;
import com.amazonaws.simplenotificationservice.SetSubscriptionAttributesResponse;
import com.amazonaws.simplenotificationservice.SetTopicAttributes;
import com.amazonaws.simplenotificationservice.SetTopicAttributesResponse;
import com.amazonaws.simplenotificationservice.Subscribe;
import com.amazonaws.simplenotificationservice.SubscribeResponse;
import com.amazonaws.simplenotificationservice.Unsubscribe;
import com.amazonaws.simplenotificationservice.UnsubscribeResponse;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import javax.jws.WebService;
import javax.xml.ws.WebServiceException;

@WebService(serviceName = "AmazonSimpleNotificationService", targetNamespace = "http://SimpleNotificationService.amazonaws.com/doc/2010-03-31/", endpointInterface = "com.amazonaws.SimpleNotificationService.AmazonSimpleNotificationServicePortType")
public class AmazonSimpleNotificationServiceImpl implements
        AmazonSimpleNotificationServicePortType {

    private static final String REGION = "us-east-1";
    private static final String ACCOUNT = "123456789012";
    private static final ObjectMapper JSON = new ObjectMapper();

    /** Each topic's attributes, TopicArn, Owner and Policy among them, by topic ARN, oldest first. */
    private final Map<String, Map<String, String>> topics = new LinkedHashMap<>();

    public synchronized PublishResponse publish(Publish request) { throw new UnsupportedOperationException(); }

    public synchronized CreateTopicResponse createTopic(CreateTopic request) {
        String arn = "arn:aws:sns:" + REGION + ":" + ACCOUNT + ":" + request.getName();
        topics.computeIfAbsent(arn, key -> {
            Map<String, String> topic = new LinkedHashMap<>();
            topic.put("TopicArn", key);
            topic.put("Owner", ACCOUNT);
            topic.put("Policy", "{\"Version\":\"2008-10-17\",\"Statement\":[]}");
            return topic;
        });
        CreateTopicResult result = new CreateTopicResult();
        result.setTopicArn(arn);
        CreateTopicResponse response = new CreateTopicResponse();
        response.setCreateTopicResult(result);
        return response;
    }

    public synchronized GetTopicAttributesResponse getTopicAttributes(GetTopicAttributes request) {
        GetTopicAttributesResult result = new GetTopicAttributesResult();
        result.setAttributes(attributes(topic(request.getTopicArn())));
        GetTopicAttributesResponse response = new GetTopicAttributesResponse();
        response.setGetTopicAttributesResult(result);
        return response;
    }

    public synchronized AddPermissionResponse addPermission(AddPermission request) {
        editStatements(request.getTopicArn(), statements -> {
            ObjectNode statement = statements.addObject().put("Sid", request.getLabel()).put("Effect", "Allow");
            statement.putObject("Principal").set("AWS", JSON.valueToTree(request.getAWSAccountId().getMember()));
            ArrayNode actions = statement.putArray("Action");
            request.getActionName().getMember().forEach(action -> actions.add("SNS:" + action));
            statement.put("Resource", request.getTopicArn());
        });
        return new AddPermissionResponse();
    }

    public synchronized ListSubscriptionsResponse listSubscriptions(ListSubscriptions request) { throw new UnsupportedOperationException(); }

    public synchronized ListTopicsResponse listTopics(ListTopics request) {
        Topics list = new Topics();
        for (String arn : topics.keySet()) {
            Topics.Member member = new Topics.Member();
            member.setTopicArn(arn);
            list.getMember().add(member);
        }
        ListTopicsResult result = new ListTopicsResult();
        result.setTopics(list);
        ListTopicsResponse response = new ListTopicsResponse();
        response.setListTopicsResult(result);
        return response;
    }

    public synchronized GetSubscriptionAttributesResponse getSubscriptionAttributes(GetSubscriptionAttributes request) { throw new UnsupportedOperationException(); }

    public synchronized SetTopicAttributesResponse setTopicAttributes(SetTopicAttributes request) {
        topic(request.getTopicArn()).put(request.getAttributeName(), request.getAttributeValue());
        return new SetTopicAttributesResponse();
    }

    public synchronized SetSubscriptionAttributesResponse setSubscriptionAttributes(SetSubscriptionAttributes request) { throw new UnsupportedOperationException(); }

    public synchronized ListSubscriptionsByTopicResponse listSubscriptionsByTopic(ListSubscriptionsByTopic request) { throw new UnsupportedOperationException(); }

    public synchronized ConfirmSubscriptionResponse confirmSubscription(ConfirmSubscription request) { throw new UnsupportedOperationException(); }

    public synchronized SubscribeResponse subscribe(Subscribe request) { throw new UnsupportedOperationException(); }

    public synchronized DeleteTopicResponse deleteTopic(DeleteTopic request) {
        topics.remove(request.getTopicArn());
        return new DeleteTopicResponse();
    }

    public synchronized UnsubscribeResponse unsubscribe(Unsubscribe request) { throw new UnsupportedOperationException(); }

    public synchronized RemovePermissionResponse removePermission(RemovePermission request) {
        editStatements(request.getTopicArn(), statements -> statements.removeIf(statement -> request.getLabel().equals(statement.path("Sid").asText())));
        return new RemovePermissionResponse();
    }

    private Map<String, String> topic(String arn) {
        return found(topics.get(arn), "Topic", arn);
    }

    private static <T> T found(T value, String kind, String arn) {
        if (value == null) {
            throw new WebServiceException(kind + " not found: " + arn);
        }
        return value;
    }

    private static AttributeMap attributes(Map<String, String> values) {
        AttributeMap map = new AttributeMap();
        values.forEach((key, value) -> {
            AttributeMap.Entry entry = new AttributeMap.Entry();
            entry.setKey(key);
            entry.setValue(value);
            map.getEntry().add(entry);
        });
        return map;
    }

    /** Hands the Statement array of the topic's Policy to edit, and keeps the edited Policy. */
    private void editStatements(String topicArn, Consumer<ArrayNode> edit) {
        Map<String, String> topic = topic(topicArn);
        try {
            JsonNode policy = JSON.readTree(topic.get("Policy"));
            edit.accept((ArrayNode) policy.get("Statement"));
            topic.put("Policy", policy.toString());
        } catch (JsonProcessingException e) {
            throw new WebServiceException(e);
        }
    }
}
