/*
 * Shows a list of country models in a RecyclerView, one row per country with its name and dial
 * code, and reports the tapped row's country to the listener given at construction. Rows are
 * inflated from one layout. Each bound row's root view sends its clicks back through the adapter,
 * which looks up the country by the row's position at the moment of the click.
 */
package com.privarex.industry.ui.login.country;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privarex.industry.R;
import com.privarex.industry.module.country.CountryModel;

import java.util.ArrayList;

public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryViewHolder> {

    private final CountryPicker.OnCountrySelectedListener listener;
    /**
     * Kept by reference as passed in: its size is the item count, and adapter positions index
     * straight into it.
     */
    private ArrayList<CountryModel> countries;

    public CountryAdapter(ArrayList<CountryModel> countries, CountryPicker.OnCountrySelectedListener listener) {
        this.listener = listener;
        this.countries = countries;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final CountryAdapter.CountryViewHolder holder, final int position) {
        holder.nameView.setText(countries.get(position).getName());
        // The dial code is turned into text and given a leading plus sign, so a dial code of 44
        // shows as +44.
        holder.codeView.setText(String.format("+%s", String.valueOf(countries.get(position).getDialCode())));
        holder.itemRoot.setOnClickListener(view -> onItemClick(holder, view));
    }

    private void onItemClick(CountryAdapter.CountryViewHolder holder, View view) {
        // With no listener, taps on rows do nothing.
        if (null != listener) {
            // The position is read when the click happens, not captured at bind time, so the
            // country reported matches where the row sits in the adapter now.
            listener.onCountrySelected(countries.get(holder.getAdapterPosition()));
        }
    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_support_country, parent, false);
        return new CountryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    /**
     * Looks up the row's root, name and code views once, when the row is created; the fields are
     * package-visible so the adapter can read them directly.
     */
    public class CountryViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView codeView;

        View itemRoot;

        private CountryViewHolder(View view) {
            super(view);
            itemRoot = view.findViewById(R.id.cl_root);
            nameView = (TextView) view.findViewById(R.id.tv_national_name);
            codeView = (TextView) view.findViewById(R.id.tv_national_code);
        }
    }
}
