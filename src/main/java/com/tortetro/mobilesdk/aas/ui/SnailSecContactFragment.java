/*
 * Shows the contacts held by ContactCache as a list the user can tick, to choose secondary
 * contacts. initSecCon runs first, then the adapter takes the cache's list and blanks repeated
 * first letters, so a letter header appears only at the start of each run of equal letters. A tap
 * flips the selection flag on that row's ContactBean and updates only that row's checkmark.
 * Confirm calls addSecCon and pops the back stack, while a back press calls delSecCon after the
 * normal back handling.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortetro.mobilesdk.contact.ContactBean;
import com.tortetro.mobilesdk.contact.ContactCache;
import com.tortetro.sdkcore.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class SnailSecContactFragment extends SnailFragment {

    private static final String TAG = "SnailSecContactFragment";
    private ListView listViewContact;

    /**
     * Filled by the adapter's constructor; the adapter and the item click handler both index it by
     * list position.
     */
    private ArrayList<ContactBean> listContactCache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        LogUtil.d(TAG, "onCreateView");
        return inflater.inflate(
                getResLayoutID("snail_seccontact_fragment"), container,
                false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        LogUtil.d(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);

        initViews();

    }

    private void initViews() {

        // Runs before the adapter is built and reads the contact list.
        ContactCache.getInstance().initSecCon();

        getResView("back_btn").setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });

        listViewContact = (ListView) getResView("list_contact");
        ContactAdapter adapterContact = new ContactAdapter();
        listViewContact.setAdapter(adapterContact);

        listViewContact.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {

                // A row without a Holder tag is ignored.
                Holder holder = (Holder) view.getTag();

                if (holder != null) {
                    // Only the tapped row's checkmark changes, with no full refresh; getView later
                    // draws the same state from the bean's flag.
                    ContactBean bean = listContactCache.get(position);
                    bean.setSelected(!bean.getSelected());
                    holder.imgSelected.setVisibility(bean.getSelected() ? View.VISIBLE
                            : View.GONE);
                }
            }
        });

        getResView("btn_confirm").setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ContactCache.getInstance().addSecCon();
                mActivity.snailPopBackStack();
            }
        });
    }

    @Override
    protected void snailFragmentBackPressed() {

        super.snailFragmentBackPressed();

        ContactCache.getInstance().delSecCon();
    }

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip the lookups.
     */
    class Holder {
        TextView firstLetter;
        TextView firstName;
        TextView name;
        TextView phoneNum;
        ImageView imgSelected;
    }

    class ContactAdapter extends BaseAdapter {

        /**
         * One rounded drawable per color, built once and shared by all rows.
         */
        GradientDrawable[] gradientDrawables;

        int[] randomColor = {
                Color.parseColor("#ff9600"),
                Color.parseColor("#f26666"),
                Color.parseColor("#7067e2"),
                Color.parseColor("#ff618f"),
                Color.parseColor("#fe784b"),
                Color.parseColor("#4692f9")
        };

        public ContactAdapter() {

            listContactCache = ContactCache.getInstance().getContactList();

            filterFirstLetter();


            gradientDrawables = new GradientDrawable[randomColor.length];
            for (int i = 0; i < randomColor.length; i++) {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(randomColor[i]);
                drawable.setCornerRadius(90);// 设置4个角弧度
                gradientDrawables[i] = drawable;
            }
        }

        /**
         * Walks the list in order and calls delFirstLetter on each bean whose letter equals,
         * ignoring case, the letter of the run's first bean. For A, a, B, B only the first A and
         * the first B keep their letter. Only neighbours are merged, so A, B, A keeps both A
         * headers. A bean with an empty letter resets the run, so the next bean starts a new one.
         */
        public void filterFirstLetter() {

            String firstLetterPre = "";
            Iterator<ContactBean> it = listContactCache.iterator();
            while (it.hasNext()) {

                ContactBean bean = it.next();
                if (TextUtils.isEmpty(firstLetterPre)) {
                    firstLetterPre = bean.getFirstLetter();
                } else {
                    if (firstLetterPre.equalsIgnoreCase(bean.getFirstLetter())) {
                        bean.delFirstLetter();
                    } else {
                        firstLetterPre = bean.getFirstLetter();
                    }
                }
            }
        }

        @Override
        public int getCount() {
            return listContactCache.size();
        }

        @Override
        public Object getItem(int position) {
            return listContactCache.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so it does not follow a contact if the list changes.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            Holder holder;
            if (view == null) {
                holder = new Holder();
                view = LayoutInflater.from(mActivity).inflate(
                        getResLayoutID("snail_list_item_seccontact"), null);
                holder.firstLetter = (TextView) getResView(view, "text_first_letter");
                holder.firstName = (TextView) getResView(view, "text_first_name");
                // The color is drawn once, when the row view is inflated, so a recycled view keeps
                // its color whatever contact it shows next.
                Random random = new Random();
                holder.firstName.setBackgroundDrawable(gradientDrawables[random
                        .nextInt(gradientDrawables.length)]);
                holder.name = (TextView) getResView(view, "text_name");
                holder.phoneNum = (TextView) getResView(view, "text_num");
                holder.imgSelected = (ImageView) getResView(view, "img_selected");
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }

            // Every field, the selection state included, is set on each bind, so a reused row
            // never shows the previous contact's checkmark.
            ContactBean bean = listContactCache.get(position);
            holder.firstLetter.setText(bean.getFirstLetter());
            holder.firstName.setText(bean.getFirstName());
            holder.name.setText(bean.getDisplayName());
            holder.phoneNum.setText(bean.getPhoneNum());
            holder.imgSelected.setVisibility(bean.getSelected() ? View.VISIBLE : View.GONE);
            return view;
        }

    }
}
