/*
 * Binds SmsTemplate objects to rows that show the type as the title and the content as the detail,
 * with edit and delete controls. One adapter-wide type string, fixed at construction, decides for
 * every row whether the edit control is shown. Edit starts the edit screen directly from this
 * adapter's context with the serialized template, while delete only hands the id and type to the
 * listener, which handles confirmation and removal.
 */
package com.talvaza.ggmsmultigym.ui.module.smstemplate.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.smstemplate.activity.AddSMSTemp;
import com.talvaza.olympia.R;

import java.util.List;

/**
 * Lists message templates (header and text). WhatsApp templates (type "wsms") can be edited,
 * which opens AddSMSTemp with the template as "smsTempData"; every template can be deleted, which
 * asks the listener to confirm.
 */
public class SmsTemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnTemplateDeleteListener {
        /**
         * findName receives the template's type, not its content.
         */
        void confirmDelete(String id, String findName);
    }

    private final Context context;
    private final List<SmsTemplate> templates;
    private final OnTemplateDeleteListener listener;
    private final String type;

    public SmsTemplateAdapter(Context context, List<SmsTemplate> templates, OnTemplateDeleteListener listener, String type) {
        this.context = context;
        this.templates = templates;
        this.listener = listener;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sms_template, parent, false);
        return new RecyclerView.ViewHolder(v) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SmsTemplate template = templates.get(position);
        View v = holder.itemView;
        ((TextView) v.findViewById(R.id.tv_title)).setText(template.getType());
        ((TextView) v.findViewById(R.id.tv_detail)).setText(template.getContent());
        TextView edit = v.findViewById(R.id.tv_edit);
        TextView delete = v.findViewById(R.id.tv_delete);
        // Visibility follows the adapter's type, not each template's own type; with type "sms" the
        // edit control is hidden on every row.
        int actions = "wsms".equalsIgnoreCase(type) ? View.VISIBLE : View.GONE;
        edit.setVisibility(actions);
        // Handlers are reattached on every bind so that a recycled row edits or deletes the
        // template bound to it now.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AddSMSTemp.class);
                intent.putExtra("smsTempData", template);
                // the list is given the application context, which needs a new task to start a screen
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called without a null check, so one must be supplied at
                // construction.
                listener.confirmDelete(template.getId(), template.getType());
            }
        });
    }

    @Override
    public int getItemCount() {
        return templates == null ? 0 : templates.size();
    }
}
