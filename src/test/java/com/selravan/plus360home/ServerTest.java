package com.selravan.plus360home;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import stubserver.StubServer;

/**
 * Starts the replacement servers of stubs/server in-process for a test class and stops them after it.
 */
public abstract class ServerTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /** The server's record of a student, which a test may change while the server runs. */
    protected static JsonObject serverStudent(String studentId) {
        return StubServer.start().data().getAsJsonObject("students").getAsJsonObject(studentId);
    }
}
