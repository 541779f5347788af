/*
 * Declares the app's custom permission name as a string constant.
 */
package com.example.healthcommunication;

public final class Manifest {
   public static final class permission {
      public static final String RECEIVE_MSG = "com.example.healthcommunication.permission.RECEIVE_MSG";
   }
}
