package com.ralrotix.core.entity;

/**
 * Reply of an unbind (user/unbind_third_login, User/user_email_unbind).
 */
public class UnbindDetails extends DefaultDetails {
}
