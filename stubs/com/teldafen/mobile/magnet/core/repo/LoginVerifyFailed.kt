// Stand-in for the host's login core: the error its requests fail with.
package com.teldafen.mobile.magnet.core.repo

class LoginVerifyFailed(val errorCode: Int, message: String?) : Exception(message)
