/*
 * Gives a plan form screen public, typed references to its views: text inputs for the member,
 * amounts, tax and payment details, container layouts, a tax recycler, three spinners, date and
 * name texts, and a submit button. A subclass finds the views and passes them to the protected
 * constructor, which assigns each field exactly once; since they are final, they cannot be
 * reassigned afterwards. No binding logic is declared here, which leaves dirty tracking and
 * rebinds to subclasses such as UpdatePlanBinding.
 */
package com.talvaza.ggmsmultigym.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class PlanFormBaseBinding extends ViewDataBinding {
    /**
     * Public, so code holding the binding reaches each view directly through its field.
     */
    public final android.widget.Button btnSubmit;
    public final android.widget.CheckBox chkTaxInclusive;
    /**
     * Sixteen EditText fields share one type, so only parameter position tells them apart in the
     * constructor.
     */
    public final android.widget.EditText etDetails;
    public final android.widget.EditText etDiscountGiven;
    public final android.widget.EditText etDueAmount;
    public final android.widget.EditText etPayBankName;
    public final android.widget.EditText etPayChequeNo;
    public final android.widget.EditText etPayCardTDetail;
    public final android.widget.EditText etPayCardNo;
    public final android.widget.EditText etPayCardSurcharge;
    public final android.widget.EditText etPayOnlineTDetail;
    public final android.widget.EditText etPayMethod;
    public final android.widget.EditText etTDays;
    public final android.widget.EditText etTaxAmount;
    public final android.widget.EditText etAmount;
    public final android.widget.EditText etAmountBeforeTax;
    public final android.widget.EditText etUName;
    public final android.widget.EditText etPaidAmount;
    public final android.widget.LinearLayout llMember;
    public final android.widget.LinearLayout llOrg;
    public final android.widget.LinearLayout llTransDays;
    public final android.widget.LinearLayout llAmountBeforeTax;
    /**
     * Nothing here changes the visibility of these containers; that is left to the code holding
     * the binding.
     */
    public final android.widget.LinearLayout llPayment;
    public final android.widget.LinearLayout llPaymentCard;
    public final android.widget.LinearLayout llPaymentCheque;
    public final android.widget.LinearLayout llPaymentOnline;
    /**
     * An ordinary field here, so a subclass passes its root view through this parameter and reuses
     * the field instead of declaring its own.
     */
    public final android.widget.LinearLayout rootLayout;
    public final androidx.recyclerview.widget.RecyclerView rvMtax;
    public final android.widget.Spinner spGym;
    public final android.widget.Spinner spUdiscType;
    public final android.widget.Spinner spUpaymentType;
    public final android.widget.TextView tvChequeDate;
    public final android.widget.TextView tvSelectName;
    public final android.widget.TextView tvExpiryDate;
    public final android.widget.TextView tvUDate;

    /**
     * Parameters must arrive in exactly this order. With sixteen EditTexts, nine LinearLayouts,
     * four TextViews and three Spinners sharing types, two swapped arguments still compile but
     * bind the wrong views; for example, etDueAmount could end up holding the tax amount input.
     */
    protected PlanFormBaseBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.Button btnSubmit
        , android.widget.CheckBox chkTaxInclusive
        , android.widget.EditText etDetails
        , android.widget.EditText etDiscountGiven
        , android.widget.EditText etDueAmount
        , android.widget.EditText etPayBankName
        , android.widget.EditText etPayChequeNo
        , android.widget.EditText etPayCardTDetail
        , android.widget.EditText etPayCardNo
        , android.widget.EditText etPayCardSurcharge
        , android.widget.EditText etPayOnlineTDetail
        , android.widget.EditText etPayMethod
        , android.widget.EditText etTDays
        , android.widget.EditText etTaxAmount
        , android.widget.EditText etAmount
        , android.widget.EditText etAmountBeforeTax
        , android.widget.EditText etUName
        , android.widget.EditText etPaidAmount
        , android.widget.LinearLayout llMember
        , android.widget.LinearLayout llOrg
        , android.widget.LinearLayout llTransDays
        , android.widget.LinearLayout llAmountBeforeTax
        , android.widget.LinearLayout llPayment
        , android.widget.LinearLayout llPaymentCard
        , android.widget.LinearLayout llPaymentCheque
        , android.widget.LinearLayout llPaymentOnline
        , android.widget.LinearLayout rootLayout
        , androidx.recyclerview.widget.RecyclerView rvMtax
        , android.widget.Spinner spGym
        , android.widget.Spinner spUdiscType
        , android.widget.Spinner spUpaymentType
        , android.widget.TextView tvChequeDate
        , android.widget.TextView tvSelectName
        , android.widget.TextView tvExpiryDate
        , android.widget.TextView tvUDate
        ) {
        // The superclass is set up on root first; localFieldCount is the number of observed fields
        // the subclass tracks, and UpdatePlanBinding passes 0.
        super(bindingComponent, root, localFieldCount);
        this.btnSubmit = btnSubmit;
        this.chkTaxInclusive = chkTaxInclusive;
        this.etDetails = etDetails;
        this.etDiscountGiven = etDiscountGiven;
        this.etDueAmount = etDueAmount;
        this.etPayBankName = etPayBankName;
        this.etPayChequeNo = etPayChequeNo;
        this.etPayCardTDetail = etPayCardTDetail;
        this.etPayCardNo = etPayCardNo;
        this.etPayCardSurcharge = etPayCardSurcharge;
        this.etPayOnlineTDetail = etPayOnlineTDetail;
        this.etPayMethod = etPayMethod;
        this.etTDays = etTDays;
        this.etTaxAmount = etTaxAmount;
        this.etAmount = etAmount;
        this.etAmountBeforeTax = etAmountBeforeTax;
        this.etUName = etUName;
        this.etPaidAmount = etPaidAmount;
        this.llMember = llMember;
        this.llOrg = llOrg;
        this.llTransDays = llTransDays;
        this.llAmountBeforeTax = llAmountBeforeTax;
        this.llPayment = llPayment;
        this.llPaymentCard = llPaymentCard;
        this.llPaymentCheque = llPaymentCheque;
        this.llPaymentOnline = llPaymentOnline;
        this.rootLayout = rootLayout;
        this.rvMtax = rvMtax;
        this.spGym = spGym;
        this.spUdiscType = spUdiscType;
        this.spUpaymentType = spUpaymentType;
        this.tvChequeDate = tvChequeDate;
        this.tvSelectName = tvSelectName;
        this.tvExpiryDate = tvExpiryDate;
        this.tvUDate = tvUDate;
    }

}
