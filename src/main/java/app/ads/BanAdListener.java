/*
 * Listens to one banner load for a named place and records the outcome in AdManager's static
 * state. On success the loaded AdView is stored in AdManager.loadedAds under its place. On failure
 * the index for that place is advanced and AdManager.instance is asked to load again, stepping
 * through the place's source list until its last entry has failed.
 */
package app.ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import timber.log.Timber;

public final class BanAdListener extends AdListener {
    /**
     * adId and index identify the source being tried, place is the key used throughout AdManager,
     * and adSlot is the view stored on success.
     */
    public BanAdListener(String adId, String place, AdView adSlot, int index) {
        super();
        this.adId = adId;
        this.place = place;
        this.adSlot = adSlot;
        this.index = index;
    }

    @Override
    public final void onAdLoaded() {
        StringBuilder message = new StringBuilder("loadBanAd success id=");
        message.append(this.adId);
        message.append("-place=");
        message.append(this.place);
        Timber.d(message.toString(), new Object[0]);
        // Stores the slot with type "ban", its id, its index, 30 and the load time in
        // milliseconds, keyed by place.
        AdManager.loadedAds.put(this.place, new AdManager.AdModel(this.adSlot, "ban", this.adId, this.index, 30,  System.currentTimeMillis()));
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        StringBuilder message = new StringBuilder("loadBanAd fail id=");
        message.append(this.adId);
        message.append("-place=");
        message.append(this.place);
        Timber.d(message.toString(), new Object[0]);
        AdManager manager;
        // Move on to the next ad source for this place while any remain.
        switch(this.place) {
            case "start": {
                manager = AdManager.instance;
                if(AdManager.startIndex < AdManager.startSources.size() - 1) {
                    AdManager.startIndex++;
                    manager.loadNextForPlace(this.place, false);
                    return;
                }
                else {
                    return;
                }
            }
            case "ip": {
                manager = AdManager.instance;
                if(AdManager.ipIndex < AdManager.ipSources.size() - 1) {
                    AdManager.ipIndex++;
                    manager.loadNextForPlace(this.place, false);
                    return;
                }
                else {
                    return;
                }
            }
            case "home": {
                manager = AdManager.instance;
                if(AdManager.homeIndex < AdManager.homeSources.size() - 1) {
                    AdManager.homeIndex++;
                    manager.loadNextForPlace(this.place, false);
                    return;
                }
                else {
                    return;
                }
            }
            case "report": {
                manager = AdManager.instance;
                if(AdManager.reportIndex < AdManager.reportSources.size() - 1) {
                    AdManager.reportIndex++;
                    manager.loadNextForPlace(this.place, false);
                    return;
                }
                else {
                    return;
                }
            }
            case "finish": {
                manager = AdManager.instance;
                if(AdManager.finishIndex < AdManager.finishSources.size() - 1) {
                    AdManager.finishIndex++;
                    manager.loadNextForPlace(this.place, false);
                    return;
                }
                else {
                    return;
                }
            }
            // A place without its own source list gets no retry.
            default: {
                return;
            }
        }
    }
    
    public final int index;
    public final String place;
    public final AdView adSlot;
    public final String adId;
}
