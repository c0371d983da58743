package com.talvotro.welove.tools;

import android.content.Context;

import com.talvotro.welove.R;
import com.talvotro.welove.util.plist.PListHandler;
import com.talvotro.welove.util.plist.PListParser;
import com.talvotro.welove.util.plist.domain.PList;
import com.talvotro.welove.util.plist.domain.PListArray;
import com.talvotro.welove.util.plist.domain.PListDict;
import com.talvotro.welove.util.plist.domain.PListObject;
import com.talvotro.welove.util.plist.domain.PListObjectType;
import com.talvotro.welove.util.plist.domain.PListString;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Looks up country names by telephone area code in the country list (res/raw/country_code.plist,
 * the list CountryCodeListActivity shows): sections "Common" then "A" to "Z", each an array of
 * dictionaries with "Country" (a string resource name) and "Code". Reads a file: call it off the
 * UI thread.
 */
public class CountryCodeUtil {

    private CountryCodeUtil() {
    }

    /**
     * The localized name of the first country in the list with the area code (so "1" gives the
     * United States, listed under Common), or "" when no country has it or the list can't be read.
     */
    public static String getCountryNameFromCode(Context context, String code) {
        if (code == null) {
            return "";
        }
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(R.raw.country_code);
            PListParser parser = new PListParser();
            parser.setHandler(new PListHandler());
            parser.parse(in);
            PList plist = ((PListHandler) parser.getHandler()).getPlist();
            if (plist == null || !(plist.getRootElement() instanceof PListDict)) {
                return "";
            }
            Map<String, PListObject> sections = ((PListDict) plist.getRootElement()).getMap();
            List<String> labels = new ArrayList<String>();
            labels.add("Common");
            for (char letter = 'A'; letter <= 'Z'; letter++) {
                labels.add(String.valueOf(letter));
            }
            for (String label : labels) {
                PListObject section = sections.get(label);
                if (section == null || section.getType() != PListObjectType.ARRAY) {
                    continue;
                }
                for (ListIterator<PListObject> it = ((PListArray) section).listIterator(); it.hasNext(); ) {
                    PListObject child = it.next();
                    if (child.getType() != PListObjectType.DICT) {
                        continue;
                    }
                    Map<String, PListObject> country = ((PListDict) child).getMap();
                    PListString countryCode = (PListString) country.get("Code");
                    PListString countryName = (PListString) country.get("Country");
                    if (countryCode != null && countryName != null && code.equals(countryCode.getValue())) {
                        int nameId = context.getResources().getIdentifier(countryName.getValue(), "string",
                                context.getPackageName());
                        return nameId != 0 ? context.getString(nameId) : countryName.getValue();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }
}
