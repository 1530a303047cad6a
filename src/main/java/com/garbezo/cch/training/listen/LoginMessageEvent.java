package com.garbezo.cch.training.listen;

/**
 * EventBus event posted after a successful login, so that waiting screens reload.
 */
public class LoginMessageEvent {
    private String message;

    public LoginMessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
