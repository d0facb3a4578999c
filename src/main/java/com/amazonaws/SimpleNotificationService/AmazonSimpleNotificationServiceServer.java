/*
 * Publishes the service implementation as a SOAP endpoint at the first argument's address, or a
 * local default, then prints it.
 */
package com.amazonaws.SimpleNotificationService;

import javax.xml.ws.Endpoint;

public class AmazonSimpleNotificationServiceServer {

    public static void main(String[] args) {
        String address = args.length > 0 ? args[0] : "http://localhost:8080/AmazonSimpleNotificationService";
        Endpoint.publish(address, new AmazonSimpleNotificationServiceImpl());
        System.out.println("Serving " + address);
    }
}
