package requests;

/**
 * Identifies one Apigee call: the address of this device it comes from (its end point), the id it is
 * tracked under (sent as the transaction id) and the id of the request.
 */
public class QuickBalanceRequest {
    private final String endPoint;
    private final String serviceUrl;
    private final String requestId;

    public QuickBalanceRequest(String endPoint, String serviceUrl, String requestId) {
        this.endPoint = endPoint;
        this.serviceUrl = serviceUrl;
        this.requestId = requestId;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public String getRequestId() {
        return requestId;
    }
}
