package com.ralnevan.sdk.logging;

/**
 *         Data object contains the http response returned from the server.
 *
 *
 */
public final class HttpResponse {
	/** The status code of the message. i.e. "200" */
    private int statusCode;

	/** The status message of the response. i.e. "OK" */
    private String statusMessage;

	/** The specific server message. i.e. "Success". */
    private String serverMessage;

    /**
     * get the status message.
     * @return status message.
     */
    public String getStatusMessage() {
        // Null until setStatusMessage is called.
        return statusMessage;
    }

    /**
     * set the status code.
     * @param code to set as the status code of this response.
     */
    public void setStatusCode(int code) {
        this.statusCode = code;
    }

    /**
     * set the status message.
     * @param message to set as the status message of this response.
     */
    public void setStatusMessage(String message) {
        this.statusMessage = message;
    }

    /**
     * get the status code.
     * @return status code.
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Set the server response message.
     * @param message to set as the server message of this response.
     */
    public void setServerMessage(String message) {
        serverMessage = message;
    }

    /**
     * Get the server message.
     * @return message from the server.
     */
    public String getServerMessage() {
        // Null until setServerMessage is called; callers comparing it must allow for that.
        return serverMessage;
    }

    /**
     * Builds e.g. "httpResponseCode = 200 , httpResponseMessage = OK , serverResponseMessage =
     * Success"; unset strings print as "null" and an unset code as 0.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append("httpResponseCode = ");
        sb.append(statusCode);
        sb.append(" , ");

        sb.append("httpResponseMessage = ");
        sb.append(statusMessage);
        sb.append(" , ");

        sb.append("serverResponseMessage = ");
        sb.append(serverMessage);

        return sb.toString();
    }
}
