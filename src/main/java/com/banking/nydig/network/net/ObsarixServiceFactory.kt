/*
 * Builds the ObsarixAPI implementation from the networkClient inherited from ApiClient, which is
 * set up with the session repository and environment.
 */
package com.banking.nydig.network.net

import com.banking.core.net.Environment
import app.network.ApiClient
import session.SessionRepository

class ObsarixServiceFactory(sessionRepo: SessionRepository, environment: Environment) :
    ApiClient(sessionRepo, environment) {
    fun createObsarixAPI(): ObsarixAPI = networkClient.create(ObsarixAPI::class.java)
}
