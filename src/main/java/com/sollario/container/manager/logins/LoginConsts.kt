/*
 * Groups string keys: LoginParams names the params-map key that carries a login type, and
 * LoginType lists the login type identifiers.
 */
package com.sollario.container.manager.logins

open class LoginConsts {

    public class LoginParams {

        companion object {

            const val LOGIN_TYPE = "loginType"

        }

    }

    public class LoginType{

        companion object {

            const val LOGIN_PS = "pslogin"
            const val LOGIN_AUTH0 = "auth0"

            /**
             * LoginsManager.makeBuilders registers no builder for gateway or piano, so these types
             * yield no system there.
             */
            const val LOGIN_GATEWAY = "gateway"
            const val LOGIN_PIANO = "piano"

        }

    }

}
