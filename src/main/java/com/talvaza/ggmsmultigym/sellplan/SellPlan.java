/*
 * Holds one plan offered for sale, with id, name, amount, duration, description and type all kept
 * as strings, which PlanSellAdapter shows and searches as text.
 */
package com.talvaza.ggmsmultigym.sellplan;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances travel in Intent or Bundle extras. With no
 * serialVersionUID declared, Java derives one from the class's shape.
 */
public class SellPlan implements Serializable{

    private String id;
    private String name;
    private String amount;
    private String duration;
    private String description;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAmount() {
        return amount;
    }

    public String getDescription() {
        return description;
    }

    public String getDuration() {
        return duration;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }


    public void setType(String type) {
        this.type = type;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlaceholder(String placeholder) {
    }
}
