package com.selbevia.origo.network.apiendpoint

// The calls the SDK makes. Each JSON body is sent as given; tokens and ids go in the path.

/** Redeems an issuance token. */
class RedeemRequest(token: String, headers: List<Pair<String, String>>) :
    OrigoApiEndpoint("/issuance-tokens/$token/redeem", HttpMethod.POST, headers = headers)

/** Requests an issuance token for the positioning service. */
class ProvisionRequest(token: String, headers: List<Pair<String, String>>) :
    OrigoApiEndpoint("/issuance-tokens/$token", HttpMethod.POST, headers = headers)

/** Sends positioning/device data. */
class ProvisionDataRequest(json: String, headers: List<Pair<String, String>>) :
    OrigoApiEndpoint("/positioning-data", HttpMethod.POST, json, headers)

/** Lists the reader PSNs a token gives access to. */
class ReaderPsnsRequest(token: String, headers: List<Pair<String, String>>) :
    OrigoApiEndpoint("/issuance-tokens/$token/readers", HttpMethod.GET, headers = headers)

/** Checks an app name by transaction id. */
class AppNameRequest(transactionId: String) :
    OrigoApiEndpoint("/app-names/$transactionId", HttpMethod.GET)

/** Sets up a wallet endpoint. */
class OrigoApiEndpointRequest(json: String, headers: List<Pair<String, String>>) :
    OrigoApiEndpoint("/endpoints", HttpMethod.POST, json, headers)

/** Posts to the endpoint path the caller names. */
class ApiEndpointRequest(endPoint: String, json: String, headers: List<Pair<String, String>>) :
    OrigoApiEndpoint(endPoint, HttpMethod.POST, json, headers)
