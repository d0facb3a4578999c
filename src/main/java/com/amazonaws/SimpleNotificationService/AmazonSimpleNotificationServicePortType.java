/*
 * Declares the SOAP contract that AmazonSimpleNotificationServiceImpl names as its endpoint
 * interface: fifteen operations, each taking one request element and returning one response
 * element in a single shared namespace. The annotations fix operation, action and element names,
 * so clients depend on them and they must not change when the Java names change.
 */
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

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

/**
 * BARE document/literal style means each parameter is the whole SOAP body element, named after the
 * operation, and each result is the body element named after the operation plus "Response".
 */
@WebService(name = "AmazonSimpleNotificationServicePortType", targetNamespace = "http://SimpleNotificationService.amazonaws.com/doc/2010-03-31/")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE, style = SOAPBinding.Style.DOCUMENT, use = SOAPBinding.Use.LITERAL)
public interface AmazonSimpleNotificationServicePortType {
    /**
     * In the shown implementation, a message goes only to confirmed http or https subscriptions of
     * the topic, and the response carries a random MessageId.
     */
    @WebMethod(operationName = "Publish", action = "Publish")
    @WebResult(name = "PublishResponse", targetNamespace = "http://SimpleNotificationService.amazonaws.com/doc/2010-03-31/")
    public PublishResponse publish(
            @WebParam(name = "Publish", targetNamespace = "http://SimpleNotificationService.amazonaws.com/doc/2010-03-31/")
            Publish parameters
    );
    /**
     * In the shown implementation, repeating a name returns the same ARN and keeps the topic's
     * current attributes.
     */
    @WebMethod(operationName = "CreateTopic", action = "CreateTopic")
    @WebResult(name = "CreateTopicResponse", targetNamespace = "http://SimpleNotificationService.amazonaws.com/doc/2010-03-31/")
    public CreateTopicResponse createTopic(
            @WebParam(name = "CreateTopic", targetNamespace = "http://SimpleNotificationService.amazonaws.com/doc/2010-03-31/")
            CreateTopic parameters
    );
    /**
     * Returns every attribute stored for the topic, sorted by key, or fails with not-found for an
     * unknown ARN.
     */
    @WebMethod(operationName = "GetTopicAttributes", action = "GetTopicAttributes")
    @WebResult(name = "GetTopicAttributesResponse", targetNamespace = "http://SimpleNotificationService.amazonaws.com/doc/2010-03-31/")
    public GetTopicAttributesResponse getTopicAttributes(
            @WebParam(name = "GetTopicAttributes", targetNamespace = "http://SimpleNotificationService.amazonaws.com/doc/2010-03-31/")
            GetTopicAttributes parameters
    );
    /**
     * Appends a policy statement labelled by Sid to the topic's stored policy, with each action
     * name prefixed "SNS:".
     */
    @WebMethod(operationName = "AddPermission", action = "AddPermission")
    @WebResult(name = "AddPermissionResponse", targetNamespace = "http://SimpleNotificationService.amazonaws.com/doc/2010-03-31/")
    public AddPermissionResponse addPermission(
            @WebParam(name = "AddPermission", targetNamespace = "http://SimpleNotificationService.amazonaws.com/doc/2010-03-31/")
            AddPermission parameters
    );
    /**
     * Returns pending and confirmed subscriptions in one unpaged response.
     */
    @WebMethod(operationName = "ListSubscriptions", action = "ListSubscriptions")
    @WebResult(name = "ListSubscriptionsResponse", targetNamespace = "http://SimpleNotificationService.amazonaws.com/doc/2010-03-31/")
    public ListSubscriptionsResponse listSubscriptions(
            @WebParam(name = "ListSubscriptions", targetNamespace = "http://SimpleNotificationService.amazonaws.com/doc/2010-03-31/")
            ListSubscriptions parameters
    );
    /**
     * Returns topic ARNs in the order the topics were created.
     */
    @WebMethod(operationName = "ListTopics", action = "ListTopics")
    @WebResult(name = "ListTopicsResponse", targetNamespace = "http://SimpleNotificationService.amazonaws.com/doc/2010-03-31/")
    public ListTopicsResponse listTopics(
            @WebParam(name = "ListTopics", targetNamespace = "http://SimpleNotificationService.amazonaws.com/doc/2010-03-31/")
            ListTopics parameters
    );
    /**
     * Reads only confirmed subscriptions; a pending one cannot be found by ARN.
     */
    @WebMethod(operationName = "GetSubscriptionAttributes", action = "GetSubscriptionAttributes")
    @WebResult(name = "GetSubscriptionAttributesResponse", targetNamespace = "http://SimpleNotificationService.amazonaws.com/doc/2010-03-31/")
    public GetSubscriptionAttributesResponse getSubscriptionAttributes(
            @WebParam(name = "GetSubscriptionAttributes", targetNamespace = "http://SimpleNotificationService.amazonaws.com/doc/2010-03-31/")
            GetSubscriptionAttributes parameters
    );
    /**
     * Writes one attribute by name, with no check on the name, overwriting any previous value.
     */
    @WebMethod(operationName = "SetTopicAttributes", action = "SetTopicAttributes")
    @WebResult(name = "SetTopicAttributesResponse", targetNamespace = "http://SimpleNotificationService.amazonaws.com/doc/2010-03-31/")
    public SetTopicAttributesResponse setTopicAttributes(
            @WebParam(name = "SetTopicAttributes", targetNamespace = "http://SimpleNotificationService.amazonaws.com/doc/2010-03-31/")
            SetTopicAttributes parameters
    );
    /**
     * Writes one attribute on a confirmed subscription, overwriting any previous value.
     */
    @WebMethod(operationName = "SetSubscriptionAttributes", action = "SetSubscriptionAttributes")
    @WebResult(name = "SetSubscriptionAttributesResponse", targetNamespace = "http://SimpleNotificationService.amazonaws.com/doc/2010-03-31/")
    public SetSubscriptionAttributesResponse setSubscriptionAttributes(
            @WebParam(name = "SetSubscriptionAttributes", targetNamespace = "http://SimpleNotificationService.amazonaws.com/doc/2010-03-31/")
            SetSubscriptionAttributes parameters
    );
    /**
     * Fails for an unknown topic; otherwise lists that topic's pending and confirmed
     * subscriptions.
     */
    @WebMethod(operationName = "ListSubscriptionsByTopic", action = "ListSubscriptionsByTopic")
    @WebResult(name = "ListSubscriptionsByTopicResponse", targetNamespace = "http://SimpleNotificationService.amazonaws.com/doc/2010-03-31/")
    public ListSubscriptionsByTopicResponse listSubscriptionsByTopic(
            @WebParam(name = "ListSubscriptionsByTopic", targetNamespace = "http://SimpleNotificationService.amazonaws.com/doc/2010-03-31/")
            ListSubscriptionsByTopic parameters
    );
    /**
     * Needs the token from the confirmation message and the matching topic ARN; moves the
     * subscription to confirmed and returns its new ARN.
     */
    @WebMethod(operationName = "ConfirmSubscription", action = "ConfirmSubscription")
    @WebResult(name = "ConfirmSubscriptionResponse", targetNamespace = "http://SimpleNotificationService.amazonaws.com/doc/2010-03-31/")
    public ConfirmSubscriptionResponse confirmSubscription(
            @WebParam(name = "ConfirmSubscription", targetNamespace = "http://SimpleNotificationService.amazonaws.com/doc/2010-03-31/")
            ConfirmSubscription parameters
    );
    /**
     * Stores the subscription as pending, POSTs a confirmation with a token to http or https
     * endpoints, and returns "pending confirmation".
     */
    @WebMethod(operationName = "Subscribe", action = "Subscribe")
    @WebResult(name = "SubscribeResponse", targetNamespace = "http://SimpleNotificationService.amazonaws.com/doc/2010-03-31/")
    public SubscribeResponse subscribe(
            @WebParam(name = "Subscribe", targetNamespace = "http://SimpleNotificationService.amazonaws.com/doc/2010-03-31/")
            Subscribe parameters
    );
    /**
     * Removes the topic with all its subscriptions; an unknown ARN is ignored rather than
     * rejected.
     */
    @WebMethod(operationName = "DeleteTopic", action = "DeleteTopic")
    @WebResult(name = "DeleteTopicResponse", targetNamespace = "http://SimpleNotificationService.amazonaws.com/doc/2010-03-31/")
    public DeleteTopicResponse deleteTopic(
            @WebParam(name = "DeleteTopic", targetNamespace = "http://SimpleNotificationService.amazonaws.com/doc/2010-03-31/")
            DeleteTopic parameters
    );
    /**
     * Removes a confirmed subscription, or fails with not-found, including for a pending one.
     */
    @WebMethod(operationName = "Unsubscribe", action = "Unsubscribe")
    @WebResult(name = "UnsubscribeResponse", targetNamespace = "http://SimpleNotificationService.amazonaws.com/doc/2010-03-31/")
    public UnsubscribeResponse unsubscribe(
            @WebParam(name = "Unsubscribe", targetNamespace = "http://SimpleNotificationService.amazonaws.com/doc/2010-03-31/")
            Unsubscribe parameters
    );
    /**
     * Removes every policy statement whose Sid equals the label; a label that matches nothing
     * leaves the policy unchanged.
     */
    @WebMethod(operationName = "RemovePermission", action = "RemovePermission")
    @WebResult(name = "RemovePermissionResponse", targetNamespace = "http://SimpleNotificationService.amazonaws.com/doc/2010-03-31/")
    public RemovePermissionResponse removePermission(
            @WebParam(name = "RemovePermission", targetNamespace = "http://SimpleNotificationService.amazonaws.com/doc/2010-03-31/")
            RemovePermission parameters
    );
}
