/*
 * Carries one contribution type as four strings: id, code, a wording and a memo. It has no logic;
 * each getter returns what the matching setter stored, or null if never set.
 */
package net.alreria.vomoznet.android.model;

public class ContributionType {
    /**
     * The id is a string, not a number, so compare ids with equals rather than ==.
     */
    private String contributionTypeId;
    private String contributionTypeCode;
    private String contributionTypeInWord;
    private String contributionTypeMemo;

    public String getContributionTypeId() {
        return contributionTypeId;
    }

    public void setContributionTypeId(String contributionTypeId) {
        this.contributionTypeId = contributionTypeId;
    }

    public String getContributionTypeCode() {
        return contributionTypeCode;
    }

    public void setContributionTypeCode(String contributionTypeCode) {
        this.contributionTypeCode = contributionTypeCode;
    }

    public String getContributionTypeInWord() {
        return contributionTypeInWord;
    }

    public void setContributionTypeInWord(String contributionTypeInWord) {
        this.contributionTypeInWord = contributionTypeInWord;
    }

    public String getContributionTypeMemo() {
        return contributionTypeMemo;
    }

    public void setContributionTypeMemo(String contributionTypeMemo) {
        this.contributionTypeMemo = contributionTypeMemo;
    }
}
