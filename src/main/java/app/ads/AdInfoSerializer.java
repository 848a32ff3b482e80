package app.ads;

import com.google.gson.Gson;
import com.taurusx.ads.core.api.model.ILineItem;
import com.taurusx.ads.core.api.model.Network;
import com.taurusx.ads.core.api.model.SecondaryLineItem;

import app.utils.AppLog2;

import java.util.HashMap;
import java.util.Map;

public class AdInfoSerializer {

    /**
     * Returns "" for a null line item; otherwise returns a JSON object of ids and price.
     */
    public static String buildAdInfoJson(ILineItem iLineItem, String requestId, String adFormat, String adUnitId) {
        if (iLineItem == null) {
            return "";
        }

        AppLog2.log("xxq", "toJson: adId = " + requestId + " adType = " + adFormat);
        String sdkName = "";
        double adsourcePrice;

        // Mediated items take price and network name from the secondary item. Without one, the
        // price is 0. Other networks leave csdk empty.
        if (iLineItem.getNetwork() == Network.MOBRAIN) {
            SecondaryLineItem secondaryLineItem = iLineItem.getSecondaryLineItem();
            if (secondaryLineItem != null) {
                adsourcePrice = secondaryLineItem.geteCPM();
                sdkName = secondaryLineItem.getNetwork().getNetworkName();
            } else {
                adsourcePrice = 0.0;
            }
        } else {
            adsourcePrice = iLineItem.getEcpm();
        }

        Map<String, Object> map = new HashMap<>();
        map.put("id", requestId);
        map.put("adunit_id", adUnitId);
        map.put("source_id", iLineItem.getNetworkAdUnitId());
        map.put("adunit_format", adFormat);
        map.put("adsource_price", adsourcePrice);
        // cpm is the price times 100, e.g. 1.25 gives 125.0.
        map.put("cpm", adsourcePrice * 100.0);
        map.put("sdk", "modoo");
        map.put("csdk", sdkName);

        return new Gson().toJson(map);
    }
}
