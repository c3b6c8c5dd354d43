// Stand-in for the full-screen ad SDK (not available here): a plain, deterministic replacement that lets the app run.
package request;

public class AdRequestData {
    public static class Builder {}

    public AdRequestData(Builder builder) {}
}
