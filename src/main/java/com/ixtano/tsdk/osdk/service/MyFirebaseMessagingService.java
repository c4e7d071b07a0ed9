/*
 * Declares a class whose body is empty, with no fields or methods.
 */
package com.ixtano.tsdk.osdk.service;

public class MyFirebaseMessagingService {
}
