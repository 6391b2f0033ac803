/*
 * Keeps the country list parsed from the bundled country.json asset and the country currently
 * selected, in one eagerly created instance. loadCountries fills the list, then resolves the
 * current country through findCountryByLocale from the code saved under ".selectCountry" in the
 * GeneralInfo preferences, or from the default locale string when none is saved. setCurrentCountry
 * stores the chosen code back under the same key. The current country stays null until
 * loadCountries or setCurrentCountry runs.
 */
package com.privarex.industry.module.country;

import android.text.TextUtils;

import com.privarex.industry.IPCamApplication;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.json.GsonUtils2;
import com.privarex.industry.prefs.PreferenceStore;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountryManager
{
    private static final String TAG = "CountryManager";
    private static final int CHINA_COUNTRY_CODE = 156;
    private static final CountryManager INSTANCE = new CountryManager();
    private ArrayList<CountryModel> countries;

    private CountryModel currentCountry;

    private CountryManager()
    {
        countries = new ArrayList<>();
    }

    public static CountryManager getInstance()
    {
        return INSTANCE;
    }

    /**
     * Reads the whole stream as text in the default charset and ends every line, the last one
     * included, with "\n"; closing the reader also closes the stream.
     */
    private String readStream(InputStream inStream) throws Exception
    {
        StringBuilder sb = new StringBuilder();
        InputStreamReader inputStreamReader = new InputStreamReader(inStream);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        try
        {
            String line;
            while ((line = bufferedReader.readLine()) != null)
            {
                sb.append(line).append("\n");
            }
        }
        finally
        {
            bufferedReader.close();
        }
        return sb.toString();
    }

    /**
     * Needs a current country, so loadCountries or setCurrentCountry must have run first.
     */
    public int getSelectedId()
    {
        return currentCountry.getId();
    }

    /**
     * Returns the live list, not a copy, so callers see loadCountries replace its contents.
     */
    public ArrayList<CountryModel> getCountries()
    {
        return countries;
    }

    public CountryModel getCurrentCountry()
    {
        return currentCountry;
    }

    /**
     * The match is a substring test: the first entry, in asset order, whose code occurs anywhere
     * in the given string wins, so both a bare saved code and a longer locale string can match. An
     * empty or null string keeps the current country.
     */
    public CountryModel findCountryByLocale(String locale)
    {
        if (TextUtils.isEmpty(locale))
        {
            return currentCountry;
        }
        for (CountryModel countryModel : countries)
        {
            if (locale.contains(countryModel.getCode()))
            {
                return countryModel;
            }
        }
        // When nothing matches, falls back to the entry at index 18 of the loaded list.
        return countries.get(18);
    }

    public void loadCountries()
    {
        try
        {
            String source = readStream(IPCamApplication.getAppContext().getAssets().open("country.json"));
            List<CountryModel> countryList = GsonUtils2.fromJsonList(source, CountryModel.class);
            // Reached only after reading and parsing succeed; on any failure the previous list is
            // kept and the selection below still runs.
            countries.clear();
            countries.addAll(countryList);
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        String savedCountry = PreferenceStore.getInstance(IPCamApplication.getAppContext(), "GeneralInfo").getString(".selectCountry", "");
        if (TextUtils.isEmpty(savedCountry))
        {
            savedCountry = Locale.getDefault().toString();
        }

        this.setCurrentCountry(this.findCountryByLocale(savedCountry));
    }

    public boolean isChinaLocale(String locale)
    {
        return "CN".equalsIgnoreCase(locale);
    }
    /**
     * Phone numbers can register only in China (ISO 3166 code 156); elsewhere by e-mail.
     */
    public boolean isSupported(int countryCode) {
        return countryCode == CHINA_COUNTRY_CODE;
    }

    public boolean isOptionEnabled() {
        return AppConfig.isDomestic;
    }

    public void setCurrentCountry(CountryModel country)
    {
        this.currentCountry = country;
        // commit writes the preference synchronously; country must not be null because its code is
        // read here.
        PreferenceStore.getInstance(IPCamApplication.getAppContext(), "GeneralInfo").putString(".selectCountry", this.currentCountry.getCode()).commit();
    }
}
