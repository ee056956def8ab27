/*
 * Two-step factory: LoginsManager calls setup before buildLoginSystem and treats null as no
 * system.
 */
package com.sollario.container.manager.logins

import com.sollario.configlib.model.SubscriptionsConfig

interface ILoginSystemBuilder {

    fun setup(config: SubscriptionsConfig): Boolean

    fun buildLoginSystem(): ILoginSystem?

}
