package com.ralrotix.core.entity;

/**
 * Reply of Game/get_game_ccustom_service_qq.
 */
public class CustomerServiceDetails extends DefaultDetails {
}
