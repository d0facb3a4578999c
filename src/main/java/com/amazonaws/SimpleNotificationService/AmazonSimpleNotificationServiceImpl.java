/*
 * Serves the notification-service SOAP operations from in-memory maps rather than a backing store.
 * Topics are string attribute maps keyed by ARN. A subscription waits in a pending map under a
 * random token and moves to the confirmed map under a generated ARN once ConfirmSubscription
 * presents that token. Publish and Subscribe build JSON messages and POST them without waiting to
 * http or https endpoints. Each public operation is synchronized on the instance, so the three
 * maps are never changed by two requests at once.
 */
package com.amazonaws.SimpleNotificationService;

import com.amazonaws.simplenotificationservice.AddPermission;
import com.amazonaws.simplenotificationservice.AddPermissionResponse;
import com.amazonaws.simplenotificationservice.AttributeMap;
import com.amazonaws.simplenotificationservice.ConfirmSubscription;
import com.amazonaws.simplenotificationservice.ConfirmSubscriptionResponse;
import com.amazonaws.simplenotificationservice.CreateTopic;
import com.amazonaws.simplenotificationservice.CreateTopicResponse;
import com.amazonaws.simplenotificationservice.DeleteTopic;
import com.amazonaws.simplenotificationservice.DeleteTopicResponse;
import com.amazonaws.simplenotificationservice.GetSubscriptionAttributes;
import com.amazonaws.simplenotificationservice.GetSubscriptionAttributesResponse;
import com.amazonaws.simplenotificationservice.GetTopicAttributes;
import com.amazonaws.simplenotificationservice.GetTopicAttributesResponse;
import com.amazonaws.simplenotificationservice.ListSubscriptions;
import com.amazonaws.simplenotificationservice.ListSubscriptionsByTopic;
import com.amazonaws.simplenotificationservice.ListSubscriptionsByTopicResponse;
import com.amazonaws.simplenotificationservice.ListSubscriptionsResponse;
import com.amazonaws.simplenotificationservice.ListTopics;
import com.amazonaws.simplenotificationservice.ListTopicsResponse;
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
import com.amazonaws.simplenotificationservice.SubscriptionsList;
import com.amazonaws.simplenotificationservice.Unsubscribe;
import com.amazonaws.simplenotificationservice.UnsubscribeResponse;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Stream;
import javax.jws.WebService;
import javax.xml.ws.WebServiceException;

/**
 * endpointInterface binds this class to the SOAP contract declared on the port type interface, so
 * operation and element names come from there and not from this class.
 */
@WebService(serviceName = "AmazonSimpleNotificationService", targetNamespace = "http://SimpleNotificationService.amazonaws.com/doc/2010-03-31/", endpointInterface = "com.amazonaws.SimpleNotificationService.AmazonSimpleNotificationServicePortType")
public class AmazonSimpleNotificationServiceImpl implements
        AmazonSimpleNotificationServicePortType {

    /**
     * REGION and ACCOUNT are fixed for every topic: both go into each generated ARN, and ACCOUNT
     * is also written as the Owner attribute.
     */
    private static final String REGION = "us-east-1";
    private static final String ACCOUNT = "123456789012";
    /**
     * One shared mapper both parses stored policy text and builds outgoing message trees.
     */
    private static final ObjectMapper JSON = new ObjectMapper();
    /**
     * One client is reused for every delivery; its sendAsync calls return at once and do not hold
     * the lock while the POST runs.
     */
    private static final HttpClient HTTP = HttpClient.newHttpClient();

    /** Each topic's attributes by ARN, oldest first; each subscription's by token while pending, then by ARN. */
    private final Map<String, Map<String, String>> topics = new LinkedHashMap<>();
    /**
     * Its values are the same map objects that later move into subscriptions; until then
     * SubscriptionArn holds "PendingConfirmation".
     */
    private final Map<String, Map<String, String>> pending = new LinkedHashMap<>();
    /**
     * Keys have the form topicArn + ":" + a random UUID, and each value's SubscriptionArn equals
     * its key.
     */
    private final Map<String, Map<String, String>> subscriptions = new LinkedHashMap<>();

    /**
     * topic() runs first, so an unknown ARN throws before any message is built. Only confirmed
     * subscriptions of the topic receive the message; pending ones never do.
     */
    public synchronized PublishResponse publish(Publish request) {
        ObjectNode message = message("Notification", topic(request.getTopicArn()).get("TopicArn")).put("Message", request.getMessage());
        if (request.getSubject() != null) {
            message.put("Subject", request.getSubject());
        }
        subscriptions.values().stream().filter(ofTopic(request.getTopicArn())).forEach(subscription -> send(subscription, message));
        // The returned id is the random MessageId that message() put into the body that was sent.
        return new PublishResponse().withPublishResult(new PublishResponse.PublishResult().withMessageId(message.get("MessageId").asText()));
    }

    /**
     * Creating a topic twice returns the same ARN and keeps the existing attributes, because
     * computeIfAbsent builds a map only for a new key. Example: name "orders" gives
     * "arn:aws:sns:us-east-1:" + ACCOUNT + ":orders".
     */
    public synchronized CreateTopicResponse createTopic(CreateTopic request) {
        String arn = "arn:aws:sns:" + REGION + ":" + ACCOUNT + ":" + request.getName();
        // The immutable Map.of result is copied into a TreeMap, so later puts succeed and
        // attributes list sorted by key. Policy starts with the empty Statement array that
        // editStatements expects.
        topics.computeIfAbsent(arn, key -> new TreeMap<>(Map.of("TopicArn", key, "Owner", ACCOUNT, "Policy", "{\"Version\":\"2008-10-17\",\"Statement\":[]}")));
        return new CreateTopicResponse().withCreateTopicResult(new CreateTopicResponse.CreateTopicResult().withTopicArn(arn));
    }

    public synchronized GetTopicAttributesResponse getTopicAttributes(GetTopicAttributes request) {
        return new GetTopicAttributesResponse().withGetTopicAttributesResult(
                new GetTopicAttributesResponse.GetTopicAttributesResult().withAttributes(attributes(topic(request.getTopicArn()))));
    }

    /**
     * Appends one statement per call, even if the label is already in use; removePermission later
     * drops every statement with that Sid. Example: action "Publish" is stored as "SNS:Publish".
     */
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

    /**
     * Returns pending and confirmed subscriptions together in one response; pending ones show
     * SubscriptionArn "PendingConfirmation". No field of the request is read.
     */
    public synchronized ListSubscriptionsResponse listSubscriptions(ListSubscriptions request) {
        return new ListSubscriptionsResponse().withListSubscriptionsResult(
                new ListSubscriptionsResponse.ListSubscriptionsResult().withSubscriptions(subscriptionsList(subscription -> true)));
    }

    /**
     * Lists ARNs in creation order, which the LinkedHashMap keeps.
     */
    public synchronized ListTopicsResponse listTopics(ListTopics request) {
        ListTopicsResponse.ListTopicsResult.Topics list = new ListTopicsResponse.ListTopicsResult.Topics();
        topics.keySet().forEach(arn -> list.withMember(new ListTopicsResponse.ListTopicsResult.Topics.Member().withTopicArn(arn)));
        return new ListTopicsResponse().withListTopicsResult(new ListTopicsResponse.ListTopicsResult().withTopics(list));
    }

    /**
     * Pending subscriptions cannot be read here, because they are keyed by token, not by ARN.
     */
    public synchronized GetSubscriptionAttributesResponse getSubscriptionAttributes(GetSubscriptionAttributes request) {
        return new GetSubscriptionAttributesResponse().withGetSubscriptionAttributesResult(
                new GetSubscriptionAttributesResponse.GetSubscriptionAttributesResult().withAttributes(attributes(subscription(request.getSubscriptionArn()))));
    }

    /**
     * Any name is accepted and may overwrite TopicArn, Owner or Policy; a Policy value that is not
     * JSON makes later permission edits throw.
     */
    public synchronized SetTopicAttributesResponse setTopicAttributes(SetTopicAttributes request) {
        topic(request.getTopicArn()).put(request.getAttributeName(), request.getAttributeValue());
        return new SetTopicAttributesResponse();
    }

    public synchronized SetSubscriptionAttributesResponse setSubscriptionAttributes(SetSubscriptionAttributes request) {
        subscription(request.getSubscriptionArn()).put(request.getAttributeName(), request.getAttributeValue());
        return new SetSubscriptionAttributesResponse();
    }

    public synchronized ListSubscriptionsByTopicResponse listSubscriptionsByTopic(ListSubscriptionsByTopic request) {
        // Called only for its not-found exception; the result is unused.
        topic(request.getTopicArn());
        return new ListSubscriptionsByTopicResponse().withListSubscriptionsByTopicResult(
                new ListSubscriptionsByTopicResponse.ListSubscriptionsByTopicResult().withSubscriptions(subscriptionsList(ofTopic(request.getTopicArn()))));
    }

    public synchronized ConfirmSubscriptionResponse confirmSubscription(ConfirmSubscription request) {
        topic(request.getTopicArn());
        Map<String, String> subscription = pending.get(request.getToken());
        // The token must exist and belong to the given topic, so a token from another topic is
        // rejected like an unknown one.
        if (subscription == null || !ofTopic(request.getTopicArn()).test(subscription)) {
            throw new WebServiceException("Invalid token for topic " + request.getTopicArn());
        }
        String arn = request.getTopicArn() + ":" + UUID.randomUUID();
        subscription.put("SubscriptionArn", arn);
        // pending.remove returns the same map that was given its ARN above, so the stored entry
        // already carries it.
        subscriptions.put(arn, pending.remove(request.getToken()));
        return new ConfirmSubscriptionResponse().withConfirmSubscriptionResult(new ConfirmSubscriptionResponse.ConfirmSubscriptionResult().withSubscriptionArn(arn));
    }

    /**
     * The response never carries the real ARN; the caller learns it only from ConfirmSubscription.
     * Map.of throws NullPointerException if the protocol or endpoint is null.
     */
    public synchronized SubscribeResponse subscribe(Subscribe request) {
        String topicArn = topic(request.getTopicArn()).get("TopicArn");
        String token = UUID.randomUUID().toString();
        Map<String, String> subscription = new TreeMap<>(Map.of("SubscriptionArn", "PendingConfirmation", "TopicArn", topicArn, "Owner", ACCOUNT,
                "Protocol", request.getProtocol(), "Endpoint", request.getEndpoint()));
        // The entry is stored before the confirmation is sent, so the token is valid even if the
        // endpoint answers at once.
        pending.put(token, subscription);
        send(subscription, message("SubscriptionConfirmation", topicArn).put("Token", token)
                .put("Message", "Call ConfirmSubscription with this Token to confirm the subscription to " + topicArn + "."));
        return new SubscribeResponse().withSubscribeResult(new SubscribeResponse.SubscribeResult().withSubscriptionArn("pending confirmation"));
    }

    /**
     * Has no not-found check: an unknown ARN changes nothing. Pending and confirmed subscriptions
     * of the topic are dropped with it.
     */
    public synchronized DeleteTopicResponse deleteTopic(DeleteTopic request) {
        topics.remove(request.getTopicArn());
        pending.values().removeIf(ofTopic(request.getTopicArn()));
        subscriptions.values().removeIf(ofTopic(request.getTopicArn()));
        return new DeleteTopicResponse();
    }

    public synchronized UnsubscribeResponse unsubscribe(Unsubscribe request) {
        // Removes by the stored SubscriptionArn after subscription() has thrown for an unknown
        // ARN, so pending entries cannot be unsubscribed.
        subscriptions.remove(subscription(request.getSubscriptionArn()).get("SubscriptionArn"));
        return new UnsubscribeResponse();
    }

    public synchronized RemovePermissionResponse removePermission(RemovePermission request) {
        // path() yields a missing node instead of null for statements without a Sid, so those are
        // compared without failing.
        editStatements(request.getTopicArn(), statements -> statements.removeIf(statement -> request.getLabel().equals(statement.path("Sid").asText())));
        return new RemovePermissionResponse();
    }

    private Map<String, String> topic(String arn) {
        return found(topics.get(arn), "Topic", arn);
    }

    private Map<String, String> subscription(String arn) {
        return found(subscriptions.get(arn), "Subscription", arn);
    }

    /**
     * Shared by publish, both list calls, confirm and delete; each subscription map is built with
     * a TopicArn, so get() finds one.
     */
    private static Predicate<Map<String, String>> ofTopic(String topicArn) {
        return subscription -> subscription.get("TopicArn").equals(topicArn);
    }

    /**
     * Throws WebServiceException for a missing lookup so each caller can use the result without a
     * null check.
     */
    private static <T> T found(T value, String kind, String arn) {
        if (value == null) {
            throw new WebServiceException(kind + " not found: " + arn);
        }
        return value;
    }

    /**
     * Copies entries in the source map's order, which for TreeMap-backed attributes is sorted by
     * key.
     */
    private static AttributeMap attributes(Map<String, String> values) {
        AttributeMap map = new AttributeMap();
        values.forEach((key, value) -> map.withEntry(new AttributeMap.Entry().withKey(key).withValue(value)));
        return map;
    }

    private SubscriptionsList subscriptionsList(Predicate<Map<String, String>> filter) {
        SubscriptionsList list = new SubscriptionsList();
        // Pending entries are listed before confirmed ones, each group in insertion order.
        Stream.concat(pending.values().stream(), subscriptions.values().stream()).filter(filter).forEach(subscription -> list.withMember(
                new SubscriptionsList.Member().withSubscriptionArn(subscription.get("SubscriptionArn")).withOwner(subscription.get("Owner"))
                        .withProtocol(subscription.get("Protocol")).withEndpoint(subscription.get("Endpoint")).withTopicArn(subscription.get("TopicArn"))));
        return list;
    }

    private static ObjectNode message(String type, String topicArn) {
        // Each call draws a fresh MessageId; Instant.toString gives a UTC ISO-8601 timestamp.
        return JSON.createObjectNode().put("Type", type).put("MessageId", UUID.randomUUID().toString())
                .put("TopicArn", topicArn).put("Timestamp", Instant.now().toString());
    }

    /** POSTs the message to an http or https subscription; a failed delivery never fails the call. */
    private static void send(Map<String, String> subscription, ObjectNode message) {
        try {
            // The pattern matches only the exact lowercase strings "http" and "https"; any other
            // protocol is skipped without error.
            if (subscription.get("Protocol").matches("https?")) {
                // The header repeats the message Type. The response body is discarded and the
                // returned future is not kept, so delivery errors are never seen here.
                HTTP.sendAsync(HttpRequest.newBuilder(URI.create(subscription.get("Endpoint"))).header("x-amz-sns-message-type", message.get("Type").asText())
                        .POST(HttpRequest.BodyPublishers.ofString(message.toString())).build(), HttpResponse.BodyHandlers.discarding());
            }
        } catch (RuntimeException e) {
            // an Endpoint that is no URL
        }
    }

    /**
     * Parses Policy, lets the edit change the Statement array in place, then writes the whole
     * document back as text. topic() runs first, so an unknown topic throws not-found before any
     * parsing. Invalid stored JSON is rethrown as WebServiceException, and Policy is only
     * rewritten after the edit returns.
     */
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
