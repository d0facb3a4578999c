package com.amazonaws.SimpleNotificationService;

import com.amazonaws.simplenotificationservice.AddPermission;
import com.amazonaws.simplenotificationservice.AddPermissionResponse;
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
import com.amazonaws.simplenotificationservice.Unsubscribe;
import com.amazonaws.simplenotificationservice.UnsubscribeResponse;

import javax.jws.WebService;

@WebService(serviceName = "AmazonSimpleNotificationService", targetNamespace = "http://SimpleNotificationService.amazonaws.com/doc/2010-03-31/", endpointInterface = "com.amazonaws.SimpleNotificationService.AmazonSimpleNotificationServicePortType")
public class AmazonSimpleNotificationServiceImpl implements
        AmazonSimpleNotificationServicePortType {

    public PublishResponse publish(Publish request) { throw new UnsupportedOperationException(); }

    public CreateTopicResponse createTopic(CreateTopic request) { throw new UnsupportedOperationException(); }

    public GetTopicAttributesResponse getTopicAttributes(GetTopicAttributes request) { throw new UnsupportedOperationException(); }

    public AddPermissionResponse addPermission(AddPermission request) { throw new UnsupportedOperationException(); }

    public ListSubscriptionsResponse listSubscriptions(ListSubscriptions request) { throw new UnsupportedOperationException(); }

    public ListTopicsResponse listTopics(ListTopics request) { throw new UnsupportedOperationException(); }

    public GetSubscriptionAttributesResponse getSubscriptionAttributes(GetSubscriptionAttributes request) { throw new UnsupportedOperationException(); }

    public SetTopicAttributesResponse setTopicAttributes(SetTopicAttributes request) { throw new UnsupportedOperationException(); }

    public SetSubscriptionAttributesResponse setSubscriptionAttributes(SetSubscriptionAttributes request) { throw new UnsupportedOperationException(); }

    public ListSubscriptionsByTopicResponse listSubscriptionsByTopic(ListSubscriptionsByTopic request) { throw new UnsupportedOperationException(); }

    public ConfirmSubscriptionResponse confirmSubscription(ConfirmSubscription request) { throw new UnsupportedOperationException(); }

    public SubscribeResponse subscribe(Subscribe request) { throw new UnsupportedOperationException(); }

    public DeleteTopicResponse deleteTopic(DeleteTopic request) { throw new UnsupportedOperationException(); }

    public UnsubscribeResponse unsubscribe(Unsubscribe request) { throw new UnsupportedOperationException(); }

    public RemovePermissionResponse removePermission(RemovePermission request) { throw new UnsupportedOperationException(); }
}
