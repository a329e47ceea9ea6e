package com.solrinix.genesis_core.model;

/**
 * One message of a support chat ticket.
 */
public class genchat_CHATS {
    public String CODE = "";
    public String TICKET = "";
    public String FROM = "";
    public String MSG_TEXT = "";
    public long TIMESTAMP;
}
