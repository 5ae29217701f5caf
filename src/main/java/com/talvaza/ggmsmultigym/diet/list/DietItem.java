/*
 * Serializable value holder for one diet plan, filled through setters and read by DietAdapter,
 * which also passes the whole object to the edit screen as an intent extra. Besides its ids, date
 * and category it carries eight numbered meal slots of time, quantity and food text, an HTML text
 * field used instead of the slots in one package variant, and remarks. Every field is null until
 * its setter runs, since no constructor sets them.
 */
package com.talvaza.ggmsmultigym.diet.list;

import java.io.Serializable;

/**
 * Serializable so the object can be put into an Intent with putExtra; all fields are Strings,
 * which serialize without extra handling.
 */
public class DietItem  implements Serializable {

    /**
     * Setters store values as given, with no trimming or checks, so empty strings and nulls reach
     * the views unchanged.
     */
    public void setTime1(String time1) {
        this.time1 = time1;
    }

    public void setTime2(String time2) {
        this.time2 = time2;
    }

    public void setTime3(String time3) {
        this.time3 = time3;
    }

    public void setTime4(String time4) {
        this.time4 = time4;
    }

    public void setTime5(String time5) {
        this.time5 = time5;
    }

    public void setTime6(String time6) {
        this.time6 = time6;
    }

    public void setTime7(String time7) {
        this.time7 = time7;
    }

    public void setTime8(String time8) {
        this.time8 = time8;
    }

    public void setQty1(String qty1) {
        this.qty1 = qty1;
    }

    public void setQty2(String qty2) {
        this.qty2 = qty2;
    }

    public void setQty3(String qty3) {
        this.qty3 = qty3;
    }

    public void setQty4(String qty4) {
        this.qty4 = qty4;
    }

    public void setQty5(String qty5) {
        this.qty5 = qty5;
    }

    public void setQty6(String qty6) {
        this.qty6 = qty6;
    }

    public void setQty7(String qty7) {
        this.qty7 = qty7;
    }

    public void setQty8(String qty8) {
        this.qty8 = qty8;
    }

    public void setFood8(String food8) {
        this.food8 = food8;
    }

    public void setFood1(String food1) {
        this.food1 = food1;
    }

    public void setFood2(String food2) {
        this.food2 = food2;
    }

    public void setFood3(String food3) {
        this.food3 = food3;
    }

    public void setFood4(String food4) {
        this.food4 = food4;
    }

    public void setFood5(String food5) {
        this.food5 = food5;
    }

    public void setFood6(String food6) {
        this.food6 = food6;
    }

    public void setFood7(String food7) {
        this.food7 = food7;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDietCategory(String dietCategory) {
        this.dietCategory = dietCategory;
    }

    public void setGymId(String gymId) {
        this.gymId = gymId;
    }

    public void setDietId(String dietId) {
        this.dietId = dietId;
    }

    public void setDirectFood(String directFood) {
        this.directFood = directFood;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }



    /**
     * Sent to the delete listener together with the category to identify which plan the tapped
     * card shows.
     */
    private String dietId;       // Diet ID
    private String gymId;
    private String date;
    private String dietCategory;

    /**
     * Slots 1 to 6 are bound by the adapter on every card; a null value leaves the TextView
     * showing no text.
     */
    private String time1, qty1, food1;
    private String time2, qty2, food2;

    private String time3, qty3, food3;

    private String time4, qty4, food4;

    private String time5, qty5, food5;

    private String time6, qty6, food6;

    /**
     * Slots 7 and 8 are shown only in the package variant that reveals the extra rows; elsewhere
     * they are carried but not displayed.
     */
    private String time7, qty7, food7;

    private String time8, qty8, food8;

    /**
     * HTML markup parsed with Html.fromHtml and shown in place of the slots in the variant that
     * uses the direct-food layout.
     */
    private String directFood;

    /**
     * Carried with the object and readable through getRemarks; the adapter does not display it.
     */
    private String remarks;

    public String getDate() {
        return date;
    }

    public String getDietCategory() {
        return dietCategory;
    }

    public String getDirectFood() {
        return directFood;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getFood1() {
        return food1;
    }

    public String getFood2() {
        return food2;
    }

    public String getFood3() {
        return food3;
    }

    public String getFood4() {
        return food4;
    }

    public String getFood5() {
        return food5;
    }

    public String getFood6() {
        return food6;
    }

    public String getFood7() {
        return food7;
    }

    public String getFood8() {
        return food8;
    }

    public String getQty1() {
        return qty1;
    }

    public String getQty2() {
        return qty2;
    }

    public String getQty3() {
        return qty3;
    }

    public String getQty4() {
        return qty4;
    }

    public String getQty5() {
        return qty5;
    }

    public String getQty6() {
        return qty6;
    }

    public String getQty7() {
        return qty7;
    }

    public String getQty8() {
        return qty8;
    }

    public String getTime1() {
        return time1;
    }

    public String getTime2() {
        return time2;
    }

    public String getTime3() {
        return time3;
    }

    public String getTime4() {
        return time4;
    }

    public String getTime5() {
        return time5;
    }

    public String getTime6() {
        return time6;
    }

    public String getTime7() {
        return time7;
    }

    public String getTime8() {
        return time8;
    }

    public String getDietId() {
        return dietId;
    }

    public void doNothing(String value) {
    }
}
