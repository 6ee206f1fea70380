// Data of the API server replacement (ApiStubServer): read from seed.json at start, then held and changed in memory only.
package stubserver

import com.google.gson.Gson
import org.bouncycastle.crypto.digests.WhirlpoolDigest
import java.io.File

// Every constructor parameter has a default, so Kotlin adds a no-argument constructor and Gson
// keeps the defaults for keys the seed leaves out.

class User(
    val id: String = "",
    val email: String = "",
    val nickName: String = "",
    val gender: Int = 3,
    val populationId: String = "",
    val passwordSalt: String = "",
    // Seed only: the plain password the hash is computed from at load.
    val password: String? = null,
    var passwordHash: String = "",
    val fbAccessToken: String? = null,
    val wantsCommercialNotifications: Boolean = false,
    var emailValidated: Boolean = false,
    var validationToken: String? = null,
    var resetToken: String? = null,
    val realName: String? = null,
    val avatarUrl: String? = null,
    val outstanding: Boolean = false,
    // The app parses it as "EEE, dd MMM yyyy HH:mm:ss Z" (English).
    val creationDate: String = ""
)

class Population(val id: String = "", val name: String = "")

class Module(val id: String = "", val name: String = "", val imageUrl: String = "", val serviceIds: List<String> = emptyList())

class Service(
    val id: String = "",
    val name: String = "",
    val publicUrl: String = "",
    val experiencesCount: Int = 0,
    val companiesCount: Int = 0,
    val offersCount: Int = 0,
    val imagesCount: Int = 0
)

class Company(
    val id: String = "",
    val name: String = "",
    val logo: String = "",
    val url: String = "",
    val phone: String = "",
    // Seconds; the app words it as under 24 h, 24-48 h or more.
    val averageAnswerTime: Int = 0
)

class Offer(val id: String = "", val title: String = "", val url: String = "", val imageUrl: String = "", val discount: Int = 0, val dueDate: String = "")

class Appointment(val id: String = "", val startsAt: String = "", val endsAt: String = "")

class Lead(
    val id: String = "",
    val userId: String = "",
    // original | multiRequest | offer | appointment
    val type: String = "original",
    val createdAt: String = "",
    val validatedAt: String? = null,
    val valid: Boolean = true,
    val deleted: Boolean = false,
    val text: String = "",
    val name: String = "",
    val email: String = "",
    val phone: String = "",
    val population: String = "",
    // Entries of {"field": …, "value": …}.
    val complementData: List<Map<String, String>> = emptyList(),
    // No company means the clinic was deleted.
    val companyId: String? = null,
    val serviceId: String? = null,
    val offerId: String? = null,
    val appointmentId: String? = null
)

class Attachment(val id: String = "", val name: String = "", val size: Int = 0, val link: String = "")

class Answer(
    val id: String = "",
    val leadId: String = "",
    // The user's own answers count neither as unread nor as pending.
    val fromUser: Boolean = false,
    val senderName: String = "",
    val senderLogo: String = "",
    val createdAt: String = "",
    val text: String = "",
    var readByUser: Boolean = false,
    val attachments: List<Attachment> = emptyList()
)

class Notification(
    val id: Int = 0,
    val userId: String = "",
    // Code of model/UserNotification.Type, e.g. "32" request answered, "83" outstanding.
    val action: String = "",
    val text: String = "",
    var read: Boolean = false,
    val url: String? = null,
    val relatedRequestId: Int = 0,
    val directObjectId: Int = 0
)

// The app versions the info call compares a client with, as dotted numbers ("1.01").
class ClientVersions(var current: String = "", var oldestNotDeprecated: String = "", var oldestSupported: String = "")

class Device(val userId: String, val deviceUuid: String, val externalDeviceId: String, val externalUserId: String, val pushToken: String)

class Store(
    val users: MutableList<User> = mutableListOf(),
    // Country.code → its populations.
    val populations: Map<String, List<Population>> = emptyMap(),
    val modules: List<Module> = emptyList(),
    val services: List<Service> = emptyList(),
    val companies: List<Company> = emptyList(),
    val offers: List<Offer> = emptyList(),
    val appointments: List<Appointment> = emptyList(),
    val leads: MutableList<Lead> = mutableListOf(),
    val answers: MutableList<Answer> = mutableListOf(),
    val notifications: MutableList<Notification> = mutableListOf(),
    // userId → ids of the bookmarked services.
    val bookmarks: MutableMap<String, MutableSet<String>> = mutableMapOf(),
    val clientVersions: ClientVersions = ClientVersions(),
    // Mailed links point at the site (password change, e-mail validation) and, tracked, at the
    // app's dynamic-link domain.
    val siteUrl: String = "",
    val trackingLinkDomain: String = ""
) {
    // sessionId → the user it was bound to by login or registration (null before).
    val sessions = mutableMapOf<String, String?>()
    val devices = mutableListOf<Device>()
    // Links of the e-mails "sent" (password reset, e-mail validation).
    val outbox = mutableListOf<String>()
    // Tracked link of each sent e-mail → the link it stands for.
    val trackedUrls = mutableMapOf<String, String>()

    companion object {
        fun load(path: String): Store {
            val store = Gson().fromJson(File(path).readText(), Store::class.java)
            // Seed users carry a plain password; the stored hash is what the app would send.
            for (user in store.users) {
                if (user.passwordHash.isEmpty() && user.password != null) {
                    user.passwordHash = whirlpool(user.passwordSalt.uppercase() + user.password)
                }
            }
            return store
        }
    }
}

// Whirlpool (final ISO revision) as 128 upper-case hex digits, as the app's Utils.whirlpool.
fun whirlpool(s: String): String {
    val digest = WhirlpoolDigest()
    val bytes = s.toByteArray()
    digest.update(bytes, 0, bytes.size)
    val out = ByteArray(digest.digestSize)
    digest.doFinal(out, 0)
    return out.joinToString("") { "%02X".format(it) }
}
