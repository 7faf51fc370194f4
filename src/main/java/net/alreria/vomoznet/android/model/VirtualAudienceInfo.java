package net.alreria.vomoznet.android.model;

public class VirtualAudienceInfo {
    private String orgSupportVirtualAudience;
    private String orgVirtualAudienceTitle;
    private String orgVirtualAudienceDescription;
    private String orgVirtualAudienceImage;
    private String orgVirtualAudienceUrl;

    public String getOrgSupportVirtualAudience() {
        return orgSupportVirtualAudience;
    }

    public void setOrgSupportVirtualAudience(String orgSupportVirtualAudience) {
        this.orgSupportVirtualAudience = orgSupportVirtualAudience;
    }

    public String getOrgVirtualAudienceTitle() {
        return orgVirtualAudienceTitle;
    }

    public void setOrgVirtualAudienceTitle(String orgVirtualAudienceTitle) {
        this.orgVirtualAudienceTitle = orgVirtualAudienceTitle;
    }

    public String getOrgVirtualAudienceDescription() {
        return orgVirtualAudienceDescription;
    }

    public void setOrgVirtualAudienceDescription(String orgVirtualAudienceDescription) {
        this.orgVirtualAudienceDescription = orgVirtualAudienceDescription;
    }

    public String getOrgVirtualAudienceImage() {
        return orgVirtualAudienceImage;
    }

    public void setOrgVirtualAudienceImage(String orgVirtualAudienceImage) {
        this.orgVirtualAudienceImage = orgVirtualAudienceImage;
    }

    // Returns the stored URL as it is, to be opened or loaded.
    public String getOrgVirtualAudienceUrl() {
        return orgVirtualAudienceUrl;
    }

    /**
     * Single pass that escapes only & < > " '; every other character, including non-ASCII, is
     * copied as is.
     */
    private static String htmlEncode(String value) {
        // String.valueOf turns null into the text "null" rather than throwing.
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                // Each character is replaced once, so input already containing "&amp;" becomes
                // "&amp;amp;".
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public void setOrgVirtualAudienceUrl(String orgVirtualAudienceUrl) {
        this.orgVirtualAudienceUrl = orgVirtualAudienceUrl;
    }
}
