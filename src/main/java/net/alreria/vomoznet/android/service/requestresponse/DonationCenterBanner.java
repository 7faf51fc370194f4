/*
 * Describes one banner by its number, URL and size. Width and height are kept as strings, so
 * callers must parse them before using them as numbers.
 */
package net.alreria.vomoznet.android.service.requestresponse;

public class DonationCenterBanner {

    /**
     * Boxed Integer, so it is null when no number was set; unboxing it then throws a
     * NullPointerException.
     */
    private Integer bannerNumber;
    private String bannerUrl;
    private String bannerSizeWidth;
    private String bannerSizeHeight;

    public Integer getBannerNumber() {
        return bannerNumber;
    }

    public void setBannerNumber(Integer bannerNumber) {
        this.bannerNumber = bannerNumber;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getBannerSizeWidth() {
        return bannerSizeWidth;
    }

    public void setBannerSizeWidth(String bannerSizeWidth) {
        this.bannerSizeWidth = bannerSizeWidth;
    }

    public String getBannerSizeHeight() {
        return bannerSizeHeight;
    }

    public void setBannerSizeHeight(String bannerSizeHeight) {
        this.bannerSizeHeight = bannerSizeHeight;
    }

}
