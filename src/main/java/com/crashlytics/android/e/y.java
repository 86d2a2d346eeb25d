/*
 * Declares five abstract methods, one taking a timestamp with a message and another returning
 * bytes.
 */
package com.crashlytics.android.e;

interface y {
  void a();

  d b();

  void c();

  void d(long timestamp, String message);

  byte[] e();
}
