package passwordstrength

import com.nulabinc.zxcvbn.Zxcvbn

/** Rates a password with zxcvbn: score 0 (guessable at once) to 4 (very hard to guess). */
class PasswordChecker {
    private val zxcvbn = Zxcvbn()

    fun check(password: String): Result = Result(zxcvbn.measure(password).score)

    data class Result(val score: Int)
}
