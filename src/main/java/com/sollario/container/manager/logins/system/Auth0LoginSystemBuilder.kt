/*
 * Factory that hands out a new Auth0LoginSystem on each build call; its setup ignores the config
 * and always reports success.
 */
package com.sollario.container.manager.logins.system

import com.sollario.configlib.model.SubscriptionsConfig
import com.sollario.container.manager.logins.ILoginSystem
import com.sollario.container.manager.logins.ILoginSystemBuilder

class Auth0LoginSystemBuilder : ILoginSystemBuilder {

    override fun buildLoginSystem(): ILoginSystem {
        return Auth0LoginSystem()
    }

    override fun setup(config: SubscriptionsConfig): Boolean {
        return true
    }
}
