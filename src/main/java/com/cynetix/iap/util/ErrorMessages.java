/*
 * Maps an ErrorCode to its display text by delegating directly to ErrorStringTable.
 */
package com.cynetix.iap.util;

public final class ErrorMessages {
  public static final String getErrorMessage(ErrorCode errorCode) {
    return ErrorStringTable.getString(errorCode);
  }
}
