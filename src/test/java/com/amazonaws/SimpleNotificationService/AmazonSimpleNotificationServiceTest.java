package com.amazonaws.SimpleNotificationService;

import static org.junit.Assert.assertEquals;

import java.net.ServerSocket;
import java.net.URL;
import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import org.junit.BeforeClass;
import org.junit.Test;

/** Starts the service through the start class's main and calls it through a client built from its WSDL. */
public class AmazonSimpleNotificationServiceTest {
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
}
