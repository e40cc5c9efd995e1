/*
 * Declares realmGet$/realmSet$ accessor pairs for the task in progress. It holds client,
 * transaction, job and job-category ids, long start, total and end times, a last-job flag and two
 * image strings.
 */
package io.realm;

public interface com_obmemex_obmemex_model_CurrentTaskRealmProxyInterface {
    public String realmGet$clientId();

    public void realmSet$clientId(String clientId);

    public String realmGet$clientName();

    public void realmSet$clientName(String clientName);

    public String realmGet$transactionId();

    public void realmSet$transactionId(String transactionId);

    public String realmGet$jobId();

    public void realmSet$jobId(String jobId);

    public String realmGet$jobCategoryId();

    public void realmSet$jobCategoryId(String jobCategoryId);

    /**
     * Start, total and end times are primitive longs, so unset values read as zero rather than
     * null.
     */
    public long realmGet$startTime();

    public void realmSet$startTime(long startTime);

    public long realmGet$totalTime();

    public void realmSet$totalTime(long totalTime);

    /**
     * The last-job flag is a primitive boolean, so it defaults to false when never set.
     */
    public boolean realmGet$isLastJob();

    public void realmSet$isLastJob(boolean isLastJob);

    public long realmGet$endTime();

    public void realmSet$endTime(long endTime);

    /**
     * The first and second images are each stored as a single String.
     */
    public String realmGet$firstImage();

    public void realmSet$firstImage(String firstImage);

    public String realmGet$secondImage();

    public void realmSet$secondImage(String secondImage);
}
