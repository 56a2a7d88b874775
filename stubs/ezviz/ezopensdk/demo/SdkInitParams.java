// Stand-in for the EZVIZ open SDK demo helper (not served here): the values the SDK is started with.
package ezviz.ezopensdk.demo;

public class SdkInitParams {
    public String appKey;
    public String accessToken;
    public String openApiServer;
    public String openAuthApiServer;
}
