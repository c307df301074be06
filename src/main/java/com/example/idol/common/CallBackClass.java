/*
 * Callback carrying a double total and an int count to the cart screen.
 */
package com.example.idol.common;

public interface CallBackClass {
 public abstract void callback(double zongjia,int num);
}
