package com.ralrotix.core.entity;

/**
 * Reply of pay/google_pay (order created).
 */
public class CreateDetails extends DefaultDetails {
}
