package com.ralrotix.core.entity;

/**
 * Reply of user/get_user_discount, handed on as it is.
 */
public class UserDiscountDetails extends DefaultDetails {
}
