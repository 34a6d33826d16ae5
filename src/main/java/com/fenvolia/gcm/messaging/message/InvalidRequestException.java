/*
 * IOException that carries an HTTP status code and an optional description. Its message is "HTTP
 * Status Code: " followed by the code, then the description in parentheses when one is given.
 */
package com.fenvolia.gcm.messaging.message;

import java.io.IOException;

public final class InvalidRequestException extends IOException {

  private final int status;
  private final String description;

  public InvalidRequestException(int status) {
    this(status, null);
  }

  public InvalidRequestException(int status, String description) {
    super(getMessage(status, description));
    this.status = status;
    this.description = description;
  }

  private static String getMessage(int status, String description) {
    StringBuilder message = new StringBuilder();
    message.append("HTTP Status Code: ").append(status);
    // Status 400 with the description "bad" gives "HTTP Status Code: 400(bad)", with no space
    // before the parenthesis; a null description gives just "HTTP Status Code: 400".
    if (description != null) {
      message.append("(").append(description).append(")");
    }
    return message.toString();
  }

  public String getDescription() {
    return description;
  }

  public int getHttpStatusCode() {
    return status;
  }

}
