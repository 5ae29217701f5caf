/*
 * Holds one template's id, type and text. It implements Serializable so that SmsTemplateAdapter
 * can pass a whole template to the edit screen as one intent extra.
 */
package com.talvaza.ggmsmultigym.ui.module.smstemplate.adapter;

import java.io.Serializable;

/**
 * An SMS or WhatsApp message template: its header (type) and text (content).
 */
public class SmsTemplate implements Serializable {
    private String id, type, content;

    public String getId() { return id; }
    public String getType() { return type; }
    public String getContent() { return content; }
    public void setId(String id) { this.id = id; }
    public void setType(String type) { this.type = type; }
    public void setContent(String content) { this.content = content; }
}
