// Stands in for the app's backend API (the GALVIVEX server can't be had here): every endpoint of
// data/remote/ApiService.kt, with the same paths and bodies, served on 127.0.0.1 from in-memory
// state. Run it alone with main (port argument, default 8080); tests start it in-process and use the
// few public hooks at the end of the class.
package `in`.galvivex.stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import `in`.galvivex.app.data.model.FieldType
import `in`.galvivex.app.data.model.FormStatus
import `in`.galvivex.app.data.model.LeadCategory
import `in`.galvivex.app.data.model.LeadStatus
import `in`.galvivex.app.data.remote.dto.*
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

fun main(args: Array<String>) {
    val stub = BackendStub().start(args.firstOrNull()?.toIntOrNull() ?: 8080)
    println("GALVIVEX backend stub listening on ${stub.url}")
    Thread.currentThread().join()
}

class BackendStub(private val maxForms: Int = 10) {

    private class ApiError(val code: Int, message: String) : RuntimeException(message)
    private class User(var dto: UserDto, var hash: String, var profile: ProfileDetailsDto)
    private class FormRec(val ownerId: String, val isMain: Boolean, var dto: FormDto)
    private class Lead(val ownerId: String, var dto: LeadDetailDto)
    private class Notif(val ownerId: String, var dto: NotificationDto)
    private class Ticket(val ownerId: String, var dto: SupportTicketDto, val messages: MutableList<SupportMessageDto>)
    private class Otp(val code: String, val expiresAt: Long)
    private class Rewards(val history: MutableList<RewardTransactionDto> = mutableListOf(), var unlockedUntil: Long = 0)
    private class Call(val user: User?, val token: String?, val p: List<String>, val query: Map<String, String>, val body: ByteArray, val contentType: String)
    private class Route(val method: String, val pattern: Regex, val open: Boolean, val handle: (Call) -> String)

    private val json = Json { encodeDefaults = true; ignoreUnknownKeys = true; explicitNulls = false }
    private val random = SecureRandom()
    private var server: HttpServer? = null
    private var threads: ExecutorService? = null
    private var nextId = 0
    private var lastMs = 0L

    private val users = LinkedHashMap<String, User>()
    private val sessions = HashMap<String, String>()
    private val otps = HashMap<String, Otp>()
    private val forms = LinkedHashMap<String, FormRec>()
    private val leads = LinkedHashMap<String, Lead>()
    private val notifications = ArrayList<Notif>()
    private val tickets = LinkedHashMap<String, Ticket>()
    private val rewards = HashMap<String, Rewards>()
    private val creditedTransactions = HashMap<String, String>()
    private val devices = LinkedHashMap<String, String>()
    private val uploads = HashMap<String, Pair<String, ByteArray>>()
    private var appVersion = AppVersionResponse(27, "3.6", "https://cdn.example-app.example/galvivex-27.apk")

    // ─── Helpers ───────────────────────────────────────────────────────────

    private fun fail(code: Int, message: String): Nothing = throw ApiError(code, message)
    private fun id(prefix: String) = prefix + "%010d".format(++nextId)
    private val stampFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)
    private fun stamp(ms: Long): String = stampFormat.format(Instant.ofEpochMilli(ms))

    /** Strictly increasing times, so createdAt works as a cursor. */
    private fun nowMs(): Long { lastMs = maxOf(System.currentTimeMillis(), lastMs + 1); return lastMs }
    private fun now(): String = stamp(nowMs())
    private fun today(): String = LocalDate.now(ZoneOffset.UTC).toString()

    private inline fun <reified T> out(value: T): String = json.encodeToString(value)
    private inline fun <reified T> Call.read(): T = try {
        json.decodeFromString<T>(String(body, Charsets.UTF_8))
    } catch (e: IllegalArgumentException) {
        fail(400, "Invalid request body.")
    }
    private val Call.me: User get() = user!!
    private val ok: String get() = out(OkResponse())

    private fun hashPassword(password: String, salt: ByteArray = ByteArray(16).also(random::nextBytes)): String {
        val key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
            .generateSecret(PBEKeySpec(password.toCharArray(), salt, 10_000, 256)).encoded
        val b64 = Base64.getEncoder()
        return b64.encodeToString(salt) + ":" + b64.encodeToString(key)
    }
    private fun passwordMatches(user: User, password: String): Boolean =
        hashPassword(password, Base64.getDecoder().decode(user.hash.substringBefore(':'))) == user.hash

    private fun passwordProblem(password: String, confirm: String): String? = when {
        password.length < 8 -> "Your password must be at least 8 characters."
        password.none { it.isLetter() } || password.none { it.isDigit() } -> "Use a mix of letters and numbers in your password."
        password.lowercase() in COMMON_PASSWORDS -> "That password is too common. Choose another."
        password != confirm -> "Passwords don't match."
        else -> null
    }

    private fun mobileOf(text: String): String? =
        text.trim().replace(Regex("[\\s()-]"), "").takeIf { it.matches(Regex("^\\+?\\d{10,15}$")) }

    private fun findUser(identifier: String): User? {
        val id = identifier.trim().lowercase()
        val mobile = mobileOf(id)
        return users.values.firstOrNull { it.dto.email == id || it.dto.username == id || (mobile != null && it.dto.mobile == mobile) }
    }

    /** The app trims and lowercases usernames and asks from 3 characters on; the server has the full rules. */
    private fun usernameProblem(username: String, self: User? = null): String? = when {
        username.length < 3 -> "Username must be at least 3 characters."
        username.length > 30 -> "Username can be at most 30 characters."
        !username.matches(Regex("^[a-z0-9_]+$")) -> "Use only letters, numbers and underscores."
        username in RESERVED_USERNAMES -> "That username is reserved."
        users.values.any { it.dto.username == username && it !== self } -> "That username is taken."
        else -> null
    }

    private fun checkUsername(raw: String, self: User? = null): String {
        val username = raw.trim().lowercase()
        usernameProblem(username, self)?.let { fail(if (it.endsWith("taken.")) 409 else 400, it) }
        return username
    }

    private fun newSession(user: User): String {
        val token = ByteArray(24).also(random::nextBytes).joinToString("") { "%02x".format(it) }
        sessions[token] = user.dto.id
        return token
    }

    private fun checkOtp(identifier: String, otp: String): User {
        val user = findUser(identifier) ?: fail(404, "No account found with that email, mobile or username.")
        val entry = otps[user.dto.id]
        if (entry == null || entry.expiresAt < System.currentTimeMillis() || entry.code != otp.trim()) {
            fail(400, "That code is wrong or has expired.")
        }
        return user
    }

    private fun ownForm(user: User, formId: String?): FormRec =
        if (formId == null) forms.values.first { it.ownerId == user.dto.id && it.isMain }
        else forms[formId]?.takeIf { it.ownerId == user.dto.id } ?: fail(404, "Form not found.")

    private fun ownField(user: User, fieldId: String): Pair<FormRec, Int> {
        for (form in forms.values) if (form.ownerId == user.dto.id) {
            val index = form.dto.fields.indexOfFirst { it.id == fieldId }
            if (index >= 0) return form to index
        }
        fail(404, "Field not found.")
    }

    private fun ownLead(user: User, leadId: String): Lead =
        leads[leadId]?.takeIf { it.ownerId == user.dto.id } ?: fail(404, "Lead not found.")

    private fun checkSlug(user: User, raw: String, exceptFormId: String? = null): String {
        val slug = raw.trim()
        when {
            slug.isEmpty() -> fail(400, "Enter a link for your form")
            slug.length < 3 -> fail(400, "The link must be at least 3 characters")
            slug.length > 60 -> fail(400, "The link can be at most 60 characters")
            !slug.matches(Regex("^[a-z0-9]+(-[a-z0-9]+)*$")) -> fail(400, "Use only lowercase letters, numbers and hyphens in the link")
        }
        if (forms.values.any { it.ownerId == user.dto.id && it.dto.id != exceptFormId && it.dto.slug == slug }) {
            fail(409, "You already have a form with this link")
        }
        return slug
    }

    private fun checkField(type: FieldType, label: String, options: List<String>?, validation: FieldValidationDto?): List<String>? {
        if (label.isBlank()) fail(400, "Enter a label for this field.")
        if (label.length > 191) fail(400, "The label can be at most 191 characters.")
        val cleaned = options?.map { it.trim() }
        if (cleaned != null) {
            if (cleaned.any { it.isEmpty() }) fail(400, "Options can't be empty.")
            if (cleaned.size > 200) fail(400, "A field can have at most 200 options.")
            if (cleaned.map { it.lowercase() }.toSet().size != cleaned.size) fail(400, "Each option must be different.")
        }
        if (type in NEEDS_OPTIONS && cleaned.isNullOrEmpty()) fail(400, "Add at least one option.")
        val (min, max) = validation?.min to validation?.max
        if (min != null && max != null && min > max) fail(400, "The minimum can't be more than the maximum.")
        if ((validation?.maxSelections ?: 1) < 1) fail(400, "Max selections must be at least 1.")
        return cleaned
    }

    private fun summary(form: FormRec) = with(form.dto) {
        FormSummaryDto(id, slug, name, status, totalViews, totalSubmissions, fields.size, form.isMain)
    }

    private fun leadDto(lead: Lead): LeadDto = with(lead.dto) {
        val form = forms[formId]?.dto
        LeadDto(id, formId, ownerUserId, status, name, email, mobile, nickname, alternatePhones, submittedAt, createdAt, updatedAt, form?.name, form?.slug)
    }

    private fun userLeads(user: User) = leads.values.filter { it.ownerId == user.dto.id }.sortedByDescending { it.dto.createdAt }

    private fun touch(lead: Lead, change: (LeadDetailDto) -> LeadDetailDto) { lead.dto = change(lead.dto).copy(updatedAt = now()) }

    private fun rewardsOf(user: User) = rewards.getOrPut(user.dto.id) { Rewards() }

    private fun creditResponse(user: User, status: String, hoursAdded: Int, already: Boolean?): CreditRewardResponse {
        val r = rewardsOf(user)
        val remaining = maxOf(0, r.unlockedUntil - System.currentTimeMillis()) / 1000
        val todays = r.history.filter { it.createdAt.startsWith(today()) }
        return CreditRewardResponse(
            success = true, status = status, isUnlocked = remaining > 0, remainingUnlockSeconds = remaining,
            rewardHoursAdded = hoursAdded, points = r.history.size * adsConfig.rewardPoints,
            totalRewardHours = r.history.sumOf { it.rewardAmount }, adsWatched = r.history.size,
            totalAdsCompleted = r.history.size, todayAdsCompleted = todays.size, alreadyProcessed = already,
            message = if (already == true) "This reward was already credited." else "Unlocked for $hoursAdded hour(s).",
        )
    }

    private fun uploadedFile(call: Call): Pair<String, ByteArray> {
        val boundary = call.contentType.substringAfter("boundary=", "").trim('"').ifEmpty { fail(400, "Choose a photo to upload.") }
        // ISO-8859-1 maps bytes to chars one to one, so offsets in the text are offsets in the body.
        val text = String(call.body, Charsets.ISO_8859_1)
        for (part in text.split("--$boundary")) {
            val headers = part.substringBefore("\r\n\r\n", "")
            if (!Regex("name=\"file\"").containsMatchIn(headers)) continue
            val type = Regex("(?i)content-type:\\s*([^\\r\\n;]+)").find(headers)?.groupValues?.get(1)?.trim() ?: ""
            return type to part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        }
        fail(400, "Choose a photo to upload.")
    }

    // ─── Routes ────────────────────────────────────────────────────────────

    private val routes = mutableListOf<Route>()

    /** [path] has no leading slash; each {} stands for one path segment, read back from Call.p. */
    private fun route(method: String, path: String, open: Boolean = false, handle: (Call) -> String) {
        routes += Route(method, Regex(path.replace("{}", "([^/]+)")), open, handle)
    }

    init {
        // Auth
        route("POST", "api/auth/signup", open = true) { c ->
            val r = c.read<SignupRequest>()
            val name = r.name.trim()
            if (name.isEmpty()) fail(400, "Enter your full name.")
            if (name.length > 100) fail(400, "Your name can be at most 100 characters.")
            val username = checkUsername(r.username)
            val email = r.email.trim().lowercase()
            if (!email.matches(EMAIL)) fail(400, "Enter a valid email address.")
            val mobile = mobileOf(r.mobile) ?: fail(400, "Enter a valid mobile number (10 to 15 digits).")
            passwordProblem(r.password, r.confirmPassword)?.let { fail(400, it) }
            if (LeadCategory.entries.none { it.name == r.leadCategory }) fail(400, "Choose what kind of leads you collect.")
            if (!r.agreeTerms || !r.agreePrivacy) fail(400, "Please accept the Terms & Conditions and the Privacy Policy.")
            if (users.values.any { it.dto.email == email }) fail(409, "An account with this email already exists.")
            if (users.values.any { it.dto.mobile == mobile }) fail(409, "An account with this mobile number already exists.")
            val user = User(UserDto(id("u"), name, username, email, mobile), hashPassword(r.password), ProfileDetailsDto(backgroundStyle = "soft_white"))
            users[user.dto.id] = user
            val main = FormDto(
                id("f"), "main", "My Lead Form", "Leave your details and I'll get back to you.", FormStatus.PUBLISHED, "Submit",
                design = FormDesignDto("#2563EB", "rounded"),
                fields = listOf(
                    FormFieldDto(id("fld"), FieldType.NAME, "Full Name", "Your name", required = true),
                    FormFieldDto(id("fld"), FieldType.MOBILE, "Mobile Number", "10-digit mobile", required = true),
                    FormFieldDto(id("fld"), FieldType.EMAIL, "Email", "you@example.com"),
                ),
            )
            forms[main.id] = FormRec(user.dto.id, true, main)
            out(AuthResponse(newSession(user), user.dto))
        }
        route("POST", "api/auth/login", open = true) { c ->
            val r = c.read<LoginRequest>()
            if (r.identifier.isBlank() || r.password.isEmpty()) fail(400, "Enter your email, mobile or username and your password.")
            val user = findUser(r.identifier) ?: fail(404, "No account found with that email, mobile or username.")
            if (!passwordMatches(user, r.password)) fail(401, "Incorrect password. Please try again.")
            out(AuthResponse(newSession(user), user.dto))
        }
        route("POST", "api/auth/logout") { c -> sessions.remove(c.token); ok }
        route("GET", "api/auth/me") { c -> out(MeResponse(c.me.dto)) }
        route("GET", "api/auth/check-username", open = true) { c ->
            val username = c.query["username"]?.trim()?.lowercase() ?: fail(400, "Enter a username.")
            val problem = usernameProblem(username)
            out(UsernameAvailabilityResponse(problem == null, problem))
        }
        route("POST", "api/auth/forgot-password", open = true) { c ->
            val identifier = c.read<ForgotPasswordRequest>().identifier
            if (identifier.isBlank()) fail(400, "Enter your email, mobile or username.")
            val user = findUser(identifier) ?: fail(404, "No account found with that email, mobile or username.")
            val code = "%06d".format(random.nextInt(1_000_000))
            otps[user.dto.id] = Otp(code, System.currentTimeMillis() + 10 * 60_000)
            println("[backend stub mail] to ${user.dto.email}: your GALVIVEX password reset code is $code")
            ok
        }
        route("POST", "api/auth/verify-otp", open = true) { c ->
            val r = c.read<VerifyOtpRequest>()
            checkOtp(r.identifier, r.otp)
            ok
        }
        route("POST", "api/auth/reset-password", open = true) { c ->
            val r = c.read<ResetPasswordRequest>()
            val user = checkOtp(r.identifier, r.otp)
            passwordProblem(r.password, r.confirmPassword)?.let { fail(400, it) }
            user.hash = hashPassword(r.password)
            otps.remove(user.dto.id)
            sessions.values.removeAll { it == user.dto.id }
            ok
        }
        route("POST", "api/auth/change-password") { c ->
            val r = c.read<ChangePasswordRequest>()
            // 400, not 401: a 401 would end this device's session.
            if (!passwordMatches(c.me, r.currentPassword)) fail(400, "Your current password is incorrect.")
            passwordProblem(r.newPassword, r.confirmPassword)?.let { fail(400, it) }
            if (r.newPassword == r.currentPassword) fail(400, "Choose a password different from your current one.")
            c.me.hash = hashPassword(r.newPassword)
            sessions.entries.removeAll { it.value == c.me.dto.id && it.key != c.token }
            ok
        }

        // Profile
        route("GET", "api/profile") { c ->
            val u = c.me.dto
            out(ProfileResponse(ProfileUserDto(u.name, u.username, u.email, u.mobile.orEmpty()), c.me.profile))
        }
        route("PATCH", "api/profile") { c ->
            val r = c.read<UpdateProfileRequest>()
            // The app always sends the whole profile: a text field left out was emptied and is cleared.
            fun text(value: String?, max: Int, what: String): String? {
                if (value == null) return null
                if (value.trim().length > max) fail(400, "$what can be at most $max characters.")
                return value.trim().ifEmpty { null }
            }
            r.name?.let {
                if (it.isBlank()) fail(400, "Enter your name.")
                if (it.trim().length > 100) fail(400, "Your name can be at most 100 characters.")
            }
            if (r.backgroundStyle != null && r.backgroundStyle !in BACKGROUNDS) fail(400, "Unknown background style.")
            val p = c.me.profile
            c.me.profile = p.copy(
                designation = text(r.designation, 100, "Designation"),
                bio = text(r.bio, 120, "Bio"),
                instagramUrl = text(r.instagramUrl, 100, "Instagram"),
                facebookUrl = text(r.facebookUrl, 100, "Facebook"),
                linkedinUrl = text(r.linkedinUrl, 100, "LinkedIn"),
                youtubeUrl = text(r.youtubeUrl, 100, "YouTube"),
                twitterUrl = text(r.twitterUrl, 100, "X (Twitter)"),
                backgroundStyle = r.backgroundStyle ?: p.backgroundStyle,
                searchVisible = r.searchVisible ?: p.searchVisible,
            )
            r.name?.let { c.me.dto = c.me.dto.copy(name = it.trim()) }
            out(UpdateProfileResponse(c.me.profile))
        }
        route("PATCH", "api/profile/username") { c ->
            val username = checkUsername(c.read<UpdateUsernameRequest>().username, self = c.me)
            c.me.dto = c.me.dto.copy(username = username)
            out(UpdateUsernameResponse(username))
        }
        route("POST", "api/profile/picture") { c ->
            val (type, bytes) = uploadedFile(c)
            if (type !in setOf("image/jpeg", "image/png", "image/webp")) fail(400, "Upload a JPG, PNG or WebP image.")
            if (bytes.isEmpty()) fail(400, "Choose a photo to upload.")
            if (bytes.size > 5 * 1024 * 1024) fail(413, "That photo is too large (5 MB at most).")
            val name = id("pic") + "." + type.substringAfter('/').replace("jpeg", "jpg")
            uploads[name] = type to bytes
            c.me.profile = c.me.profile.copy(profilePicture = url + "uploads/" + name)
            out(UpdateProfilePictureResponse(c.me.profile.profilePicture!!))
        }

        // Dashboard and leads
        route("GET", "api/dashboard/stats") { c ->
            val all = userLeads(c.me)
            fun count(s: LeadStatus) = all.count { it.dto.status == s }
            val stats = DashboardStats(all.size, count(LeadStatus.NEW), count(LeadStatus.INTERESTED),
                count(LeadStatus.NOT_INTERESTED), count(LeadStatus.FOLLOW_UP), count(LeadStatus.CONVERTED))
            out(DashboardResponse(stats, all.take(5).map(::leadDto)))
        }
        route("GET", "api/leads") { c ->
            val status = c.query["status"]?.let { s -> LeadStatus.entries.firstOrNull { it.name == s } ?: fail(400, "Unknown lead status.") }
            val formId = c.query["formId"]?.also { ownForm(c.me, it) }
            val search = c.query["search"]?.trim()?.lowercase().orEmpty()
            val digits = search.filter { it.isDigit() }
            // Counts and total cover every status, so the status chips can show them beside a filter.
            val matching = userLeads(c.me).filter { lead ->
                (formId == null || lead.dto.formId == formId) && (search.isEmpty() ||
                    lead.dto.name.orEmpty().lowercase().contains(search) ||
                    (digits.isNotEmpty() && lead.dto.mobile.orEmpty().filter { it.isDigit() }.contains(digits)))
            }
            out(LeadsListResponse(
                matching.filter { status == null || it.dto.status == status }.map(::leadDto),
                LeadStatus.entries.associate { s -> s.name to matching.count { it.dto.status == s } },
                matching.size,
            ))
        }
        route("GET", "api/leads/{}") { c -> out(LeadDetailResponse(ownLead(c.me, c.p[0]).dto)) }
        route("PATCH", "api/leads/{}/status") { c ->
            val lead = ownLead(c.me, c.p[0])
            val status = c.read<UpdateStatusRequest>().status
            touch(lead) { it.copy(status = status) }
            out(UpdateStatusResponse(leadDto(lead)))
        }
        route("PATCH", "api/leads/{}") { c ->
            val lead = ownLead(c.me, c.p[0])
            val r = c.read<UpdateLeadRequest>()
            if (r.name != null && r.name.trim().length > 100) fail(400, "The name can be at most 100 characters.")
            val mobile = r.mobile?.let { mobileOf(it) ?: fail(400, "Enter a valid mobile number (10 to 15 digits).") }
            val phones = r.alternatePhones?.filter { it.isNotBlank() }?.map { mobileOf(it) ?: fail(400, "\"${it.trim()}\" is not a valid phone number.") }
            touch(lead) {
                it.copy(name = r.name?.trim() ?: it.name, mobile = mobile ?: it.mobile,
                    nickname = r.nickname?.trim() ?: it.nickname, alternatePhones = phones ?: it.alternatePhones)
            }
            out(UpdateLeadResponse(leadDto(lead)))
        }
        route("DELETE", "api/leads/{}") { c -> leads.remove(ownLead(c.me, c.p[0]).dto.id); ok }
        route("POST", "api/leads/{}/notes") { c ->
            val lead = ownLead(c.me, c.p[0])
            val text = c.read<AddNoteRequest>().note.trim()
            if (text.isEmpty()) fail(400, "Write something in the note.")
            if (text.length > 2000) fail(400, "A note can be at most 2000 characters.")
            val note = LeadNoteDto(id("note"), text, now())
            touch(lead) { it.copy(notes = it.notes + note) }
            out(NoteResponse(note))
        }
        route("PATCH", "api/leads/{}/notes/{}") { c ->
            val lead = ownLead(c.me, c.p[0])
            val old = lead.dto.notes.firstOrNull { it.id == c.p[1] } ?: fail(404, "Note not found.")
            val text = c.read<UpdateNoteRequest>().note.trim()
            if (text.isEmpty()) fail(400, "Write something in the note.")
            if (text.length > 2000) fail(400, "A note can be at most 2000 characters.")
            val note = old.copy(note = text)
            touch(lead) { d -> d.copy(notes = d.notes.map { if (it.id == note.id) note else it }) }
            out(NoteResponse(note))
        }
        route("DELETE", "api/leads/{}/notes/{}") { c ->
            val lead = ownLead(c.me, c.p[0])
            if (lead.dto.notes.none { it.id == c.p[1] }) fail(404, "Note not found.")
            touch(lead) { d -> d.copy(notes = d.notes.filter { it.id != c.p[1] }) }
            ok
        }

        // Forms and fields
        route("GET", "api/forms") { c -> out(FormResponse(ownForm(c.me, c.query["formId"]).dto, c.me.dto.username)) }
        route("GET", "api/forms/list") { c ->
            val own = forms.values.filter { it.ownerId == c.me.dto.id }.sortedByDescending { it.isMain }
            out(FormsListResponse(c.me.dto.username, maxForms, own.map(::summary)))
        }
        route("POST", "api/forms/list") { c ->
            val r = c.read<CreateFormRequest>()
            val name = r.name.trim()
            if (name.isEmpty()) fail(400, "Enter a form name")
            if (name.length > 191) fail(400, "The form name can be at most 191 characters.")
            if (forms.values.count { it.ownerId == c.me.dto.id } >= maxForms) fail(400, "You can have up to $maxForms forms. Delete one to create another.")
            val source = r.copyFromId?.let { ownForm(c.me, it).dto }
            val slug = checkSlug(c.me, r.slug ?: name.lowercase().replace(Regex("[^a-z0-9]+"), "-").trim('-'))
            val form = FormDto(
                id("f"), slug, name, source?.description, FormStatus.DRAFT, source?.buttonText ?: "Submit",
                design = source?.design ?: FormDesignDto("#2563EB", "rounded"),
                fields = source?.fields.orEmpty().map { it.copy(id = id("fld")) },
            )
            forms[form.id] = FormRec(c.me.dto.id, false, form)
            out(FormResponse(form, c.me.dto.username))
        }
        route("PATCH", "api/forms") { c ->
            val r = c.read<UpdateFormRequest>()
            val form = ownForm(c.me, r.formId)
            if (r.name != null && r.name.isBlank()) fail(400, "Enter a form name")
            if (r.buttonText != null && r.buttonText.isBlank()) fail(400, "Enter the button text")
            if (r.status == FormStatus.PUBLISHED && form.dto.fields.isEmpty()) fail(400, "Add at least one field before publishing your form.")
            r.design?.accentColor?.let { if (!it.matches(Regex("^#[0-9A-Fa-f]{6}$"))) fail(400, "Pick a valid accent colour.") }
            r.design?.buttonStyle?.let { if (it !in BUTTON_STYLES) fail(400, "Unknown button style.") }
            val slug = r.slug?.let { checkSlug(c.me, it, form.dto.id) }
            val d = form.dto
            form.dto = d.copy(
                name = r.name?.trim() ?: d.name,
                description = if (r.description != null) r.description.trim().ifEmpty { null } else d.description,
                buttonText = r.buttonText?.trim() ?: d.buttonText,
                status = r.status ?: d.status,
                design = r.design?.let { FormDesignDto(it.accentColor ?: d.design?.accentColor, it.buttonStyle ?: d.design?.buttonStyle) } ?: d.design,
                slug = slug ?: d.slug,
            )
            out(FormResponse(form.dto, c.me.dto.username))
        }
        route("DELETE", "api/forms") { c ->
            val form = ownForm(c.me, c.query["formId"] ?: fail(400, "Which form? formId is missing."))
            if (form.isMain) fail(400, "Your main form can't be deleted.")
            forms.remove(form.dto.id)
            leads.values.removeAll { it.dto.formId == form.dto.id }
            ok
        }
        route("POST", "api/forms/fields") { c ->
            val r = c.read<CreateFieldRequest>()
            val form = ownForm(c.me, r.formId)
            val options = checkField(r.fieldType, r.label, r.options, r.validation)
            val field = FormFieldDto(id("fld"), r.fieldType, r.label.trim(), r.placeholder, r.description, r.required ?: false, options, r.validation)
            form.dto = form.dto.copy(fields = form.dto.fields + field)
            out(FormFieldResponse(field))
        }
        route("PATCH", "api/forms/fields/{}") { c ->
            val r = c.read<UpdateFieldRequest>()
            val (form, index) = ownField(c.me, c.p[0])
            val old = form.dto.fields[index]
            val options = checkField(old.fieldType, r.label ?: old.label, r.options ?: old.options, r.validation ?: old.validation)
            val field = old.copy(
                label = r.label?.trim() ?: old.label, placeholder = r.placeholder ?: old.placeholder,
                description = r.description ?: old.description, required = r.required ?: old.required,
                options = options, validation = r.validation ?: old.validation,
            )
            form.dto = form.dto.copy(fields = form.dto.fields.toMutableList().also { it[index] = field })
            out(FormFieldResponse(field))
        }
        route("DELETE", "api/forms/fields/{}") { c ->
            val (form, index) = ownField(c.me, c.p[0])
            form.dto = form.dto.copy(fields = form.dto.fields.toMutableList().also { it.removeAt(index) })
            ok
        }
        route("POST", "api/forms/fields/{}") { c ->
            val (form, index) = ownField(c.me, c.p[0])
            val old = form.dto.fields[index]
            val copy = old.copy(id = id("fld"), label = (old.label + " (copy)").take(191))
            form.dto = form.dto.copy(fields = form.dto.fields.toMutableList().also { it.add(index + 1, copy) })
            out(FormFieldResponse(copy))
        }
        route("PUT", "api/forms/fields") { c ->
            val r = c.read<ReorderFieldsRequest>()
            val form = ownForm(c.me, r.formId)
            val byId = form.dto.fields.associateBy { it.id }
            if (r.order.size != byId.size || r.order.toSet() != byId.keys) fail(400, "The new order must list each field of the form once.")
            form.dto = form.dto.copy(fields = r.order.map { byId.getValue(it) })
            ok
        }

        // Support
        route("GET", "api/support") { c ->
            out(SupportTicketsResponse(tickets.values.filter { it.ownerId == c.me.dto.id }.map { it.dto }.sortedByDescending { it.updatedAt }))
        }
        route("POST", "api/support") { c ->
            val message = c.read<CreateSupportRequest>().message.trim()
            if (message.length < 10) fail(400, "Please describe your issue in at least 10 characters.")
            if (message.length > 5000) fail(400, "Your message can be at most 5000 characters.")
            val firstLine = message.lineSequence().first().trim()
            val title = if (firstLine.length > 60) firstLine.take(59).trimEnd() + "…" else firstLine
            val at = now()
            val number = tickets.values.count { it.ownerId == c.me.dto.id } + 1
            val ticket = Ticket(c.me.dto.id, SupportTicketDto(id("t"), number, title, "OPEN", "Open", at, at),
                mutableListOf(SupportMessageDto(id("m"), "user", message, at)))
            tickets[ticket.dto.id] = ticket
            out(CreateSupportResponse(CreatedTicketRef(ticket.dto.id)))
        }
        route("GET", "api/support/{}") { c ->
            val t = tickets[c.p[0]]?.takeIf { it.ownerId == c.me.dto.id } ?: fail(404, "Support request not found.")
            out(SupportTicketDetailResponse(
                with(t.dto) { SupportTicketInfoDto(id, number, title, status, statusLabel, createdAt, status != "CLOSED") },
                t.messages,
            ))
        }
        route("POST", "api/support/{}") { c ->
            val t = tickets[c.p[0]]?.takeIf { it.ownerId == c.me.dto.id } ?: fail(404, "Support request not found.")
            val message = c.read<SupportReplyRequest>().message.trim()
            if (message.isEmpty()) fail(400, "Write a reply first.")
            if (message.length > 5000) fail(400, "Your message can be at most 5000 characters.")
            if (t.dto.status == "CLOSED") fail(400, "This request is closed.")
            val at = now()
            t.messages += SupportMessageDto(id("m"), "user", message, at)
            t.dto = t.dto.copy(status = "OPEN", statusLabel = "Open", updatedAt = at, lastFromSupport = false)
            ok
        }

        // Public content, app settings and rewards
        route("GET", "api/public/legal/{}", open = true) { c -> out(LEGAL[c.p[0]] ?: fail(404, "No such document.")) }
        route("GET", "api/public/help", open = true) { out(HELP) }
        route("GET", "api/app/version", open = true) { out(appVersion) }
        route("GET", "api/app/ads-config", open = true) { out(adsConfig) }
        route("GET", "api/app/rewards") { c ->
            val r = rewardsOf(c.me)
            val credit = creditResponse(c.me, "", 0, null)
            val todays = r.history.filter { it.createdAt.startsWith(today()) }
            val canWatch = todays.size < adsConfig.dailyRewardLimit
            out(RewardBalanceResponse(
                rewardSystemEnabled = adsConfig.enabled && adsConfig.rewardedAdsEnabled,
                isUnlocked = credit.isUnlocked, remainingUnlockSeconds = credit.remainingUnlockSeconds,
                lastAdCompletedAt = r.history.lastOrNull()?.createdAt,
                nextAdAvailableAt = if (canWatch) null else LocalDate.now(ZoneOffset.UTC).plusDays(1).toString() + "T00:00:00.000Z",
                canWatchNextAd = canWatch, hourlyIntervalMinutes = adsConfig.hourlyIntervalMinutes,
                rewardHoursPerAd = adsConfig.rewardHoursPerAd, autoAdOnAppOpen = adsConfig.autoAdOnAppOpen,
                optionalRewardedAdsEnabled = adsConfig.optionalRewardedAdsEnabled, points = credit.points,
                adsWatched = credit.adsWatched, totalAdsCompleted = credit.totalAdsCompleted,
                totalRewardHours = credit.totalRewardHours, dailyWatched = todays.size, todayAdsCompleted = todays.size,
                todayRewardHours = todays.sumOf { it.rewardAmount }, dailyLimit = adsConfig.dailyRewardLimit,
                rewardPoints = adsConfig.rewardPoints, serverTime = now(), history = r.history.reversed(),
            ))
        }
        route("POST", "api/app/rewards/credit") { c ->
            if (failRewardCredits) fail(503, "Rewards are unavailable right now. Please try again later.")
            val req = c.read<CreditRewardRequest>()
            if (req.transactionId.isBlank()) fail(400, "transactionId is missing.")
            when (creditedTransactions[req.transactionId]) {
                c.me.dto.id -> return@route out(creditResponse(c.me, "ALREADY_PROCESSED", 0, true))
                null -> Unit
                else -> fail(409, "This reward was already claimed.")
            }
            if (!adsConfig.enabled || !adsConfig.rewardedAdsEnabled) fail(400, "Rewards are turned off.")
            val r = rewardsOf(c.me)
            if (r.history.count { it.createdAt.startsWith(today()) } >= adsConfig.dailyRewardLimit) {
                fail(429, "You've reached today's limit of ${adsConfig.dailyRewardLimit} rewarded ads. Come back tomorrow.")
            }
            val ms = nowMs()
            val hours = adsConfig.rewardHoursPerAd
            r.unlockedUntil = maxOf(ms, r.unlockedUntil) + hours * 3_600_000L
            r.history += RewardTransactionDto(id("rw"), req.transactionId, rewardAmount = hours, platform = req.platform, createdAt = stamp(ms))
            creditedTransactions[req.transactionId] = c.me.dto.id
            out(creditResponse(c.me, "REWARD_CREDITED", hours, false))
        }
        route("POST", "api/devices/register") { c ->
            val token = c.read<DeviceTokenRequest>().token.trim()
            if (token.isEmpty()) fail(400, "The device token is missing.")
            devices[token] = c.me.dto.id
            ok
        }
        route("DELETE", "api/devices/register") { c ->
            val token = c.read<DeviceTokenRequest>().token.trim()
            if (devices[token] == c.me.dto.id) devices.remove(token)
            ok
        }

        // Notifications
        route("GET", "api/notifications") { c ->
            val limit = (c.query["limit"]?.toIntOrNull() ?: 30).coerceIn(1, 100)
            val before = c.query["before"]
            val all = notifications.filter { it.ownerId == c.me.dto.id }.map { it.dto }.sortedByDescending { it.createdAt }
            val older = if (before == null) all else all.filter { it.createdAt < before }
            out(NotificationsResponse(older.take(limit), all.count { !it.isRead }, older.size > limit))
        }
        route("PATCH", "api/notifications/{}") { c ->
            val n = notifications.firstOrNull { it.dto.id == c.p[0] && it.ownerId == c.me.dto.id } ?: fail(404, "Notification not found.")
            n.dto = n.dto.copy(isRead = c.read<MarkReadRequest>().read)
            ok
        }
        route("POST", "api/notifications/read-all") { c ->
            notifications.filter { it.ownerId == c.me.dto.id }.forEach { it.dto = it.dto.copy(isRead = true) }
            ok
        }
    }

    // ─── Server ────────────────────────────────────────────────────────────

    private fun respond(ex: HttpExchange, body: ByteArray): Triple<Int, String, ByteArray> {
        val path = ex.requestURI.rawPath.trim('/')
        if (ex.requestMethod == "GET" && path.startsWith("uploads/")) {
            uploads[path.removePrefix("uploads/")]?.let { return Triple(200, it.first, it.second) }
        }
        val matching = routes.filter { it.pattern.matches(path) }
        if (matching.isEmpty()) fail(404, "Not found.")
        val route = matching.firstOrNull { it.method == ex.requestMethod } ?: fail(405, "Method not allowed.")
        val token = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()?.ifEmpty { null }
        val user = token?.let { sessions[it] }?.let { users[it] }
        if (!route.open && user == null) {
            fail(401, if (token == null) "Please log in to continue." else "Your session has ended. Please log in again.")
        }
        val decode = { s: String -> URLDecoder.decode(s, "UTF-8") }
        val query = ex.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }
            .associate { decode(it.substringBefore('=')) to decode(it.substringAfter('=', "")) }
        val params = route.pattern.matchEntire(path)!!.groupValues.drop(1).map(decode)
        val call = Call(user, token, params, query, body, ex.requestHeaders.getFirst("Content-Type").orEmpty())
        return Triple(200, JSON_TYPE, route.handle(call).toByteArray())
    }

    private fun handle(ex: HttpExchange) {
        try {
            val body = ex.requestBody.readBytes()
            val (status, type, bytes) = try {
                synchronized(this) { respond(ex, body) }
            } catch (e: ApiError) {
                Triple(e.code, JSON_TYPE, errorJson(e.message!!))
            } catch (e: Exception) {
                e.printStackTrace()
                Triple(500, JSON_TYPE, errorJson("Internal error: $e"))
            }
            ex.responseHeaders.set("Content-Type", type)
            ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            if (bytes.isNotEmpty()) ex.responseBody.write(bytes)
        } finally {
            ex.close()
        }
    }

    private fun errorJson(message: String) = JsonObject(mapOf("error" to JsonPrimitive(message))).toString().toByteArray()

    // ─── Test hooks ────────────────────────────────────────────────────────

    /** The base URL with its trailing slash, e.g. http://127.0.0.1:41234/ */
    val url: String get() = "http://127.0.0.1:${server!!.address.port}/"

    /** Starts on 127.0.0.1; port 0 takes any free port. */
    fun start(port: Int = 0): BackendStub {
        val pool = Executors.newCachedThreadPool { r -> Thread(r, "backend-stub").apply { isDaemon = true } }
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            createContext("/") { handle(it) }
            executor = pool
            start()
        }
        threads = pool
        return this
    }

    fun stop() {
        server?.stop(0)
        threads?.shutdownNow()
        server = null
    }

    /** Ads config served by api/app/ads-config; rewards follow its rewardHoursPerAd and dailyRewardLimit. */
    @Volatile var adsConfig = AdsConfigResponse(rewardedAdUnitId = "ca-app-pub-3940256099942544/5224354917")

    /** While true, every rewards credit answers 503. */
    @Volatile var failRewardCredits = false

    /** The code the last forgot-password request "mailed" to the account with this email, mobile or username. */
    @Synchronized fun lastOtp(identifier: String): String? = findUser(identifier)?.let { otps[it.dto.id]?.code }

    @Synchronized fun raiseAppVersion(versionCode: Int, versionName: String,
        apkUrl: String = "https://cdn.example-app.example/galvivex-$versionCode.apk") {
        appVersion = AppVersionResponse(versionCode, versionName, apkUrl)
    }

    /** Ends every session of the user, as a password reset elsewhere would. */
    @Synchronized fun endSessions(username: String) {
        val user = findUser(username) ?: error("no user $username")
        sessions.values.removeAll { it == user.dto.id }
    }

    @Synchronized fun deviceTokens(username: String): Set<String> =
        devices.filterValues { it == findUser(username)?.dto?.id }.keys.toSet()

    @Synchronized fun lead(id: String): LeadDetailDto? = leads[id]?.dto
    @Synchronized fun form(id: String): FormDto? = forms[id]?.dto
    @Synchronized fun notifications(username: String): List<NotificationDto> =
        notifications.filter { it.ownerId == findUser(username)?.dto?.id }.map { it.dto }.sortedByDescending { it.createdAt }

    /**
     * A visitor's submission of [username]'s public form (the main form, or the one with [formSlug]),
     * as the public web page sends it; the app never does this. [answers] maps field labels to
     * values. The form must be published and every required field answered. Returns the lead id.
     */
    @Synchronized fun addVisitorLead(username: String, answers: Map<String, String>, formSlug: String? = null, consent: Boolean = true): String {
        val user = findUser(username) ?: throw IllegalArgumentException("no user $username")
        val form = forms.values.firstOrNull { it.ownerId == user.dto.id && if (formSlug == null) it.isMain else it.dto.slug == formSlug }
            ?: throw IllegalArgumentException("$username has no form ${formSlug ?: "(main)"}")
        check(form.dto.status == FormStatus.PUBLISHED) { "form ${form.dto.slug} is not published" }
        answers.keys.forEach { label -> require(form.dto.fields.any { it.label == label }) { "form ${form.dto.slug} has no field \"$label\"" } }
        val given = form.dto.fields.mapNotNull { f -> answers[f.label]?.trim()?.takeIf { it.isNotEmpty() }?.let { f to it } }
        form.dto.fields.filter { it.required }.forEach { f -> require(given.any { it.first.id == f.id }) { "required field \"${f.label}\" is empty" } }
        fun valueOf(vararg types: FieldType) = types.firstNotNullOfOrNull { t -> given.firstOrNull { it.first.fieldType == t }?.second }
        val at = now()
        val lead = LeadDetailDto(
            id("l"), form.dto.id, user.dto.id, LeadStatus.NEW,
            name = valueOf(FieldType.NAME) ?: listOfNotNull(valueOf(FieldType.FIRST_NAME), valueOf(FieldType.LAST_NAME)).joinToString(" ").ifEmpty { null },
            email = valueOf(FieldType.EMAIL), mobile = valueOf(FieldType.MOBILE, FieldType.WHATSAPP)?.let { mobileOf(it) ?: it },
            submittedAt = at, createdAt = at, updatedAt = at,
            responses = given.map { (f, v) -> LeadResponseItemDto(id("r"), f.label, f.fieldType, v) },
            consent = ConsentDto(consent, at), form = LeadSourceFormDto(form.dto.name),
        )
        leads[lead.id] = Lead(user.dto.id, lead)
        form.dto = form.dto.copy(totalViews = form.dto.totalViews + 1, totalSubmissions = form.dto.totalSubmissions + 1)
        notifications += Notif(user.dto.id, NotificationDto(id("n"), "NEW_LEAD", "New lead: ${lead.name ?: "someone"} filled ${form.dto.name}", lead.id, false, at))
        return lead.id
    }

    private companion object {
        const val JSON_TYPE = "application/json; charset=utf-8"
        val EMAIL = Regex("^[^\\s@]+@[^\\s@]+\\.[^\\s@]{2,}$")
        val NEEDS_OPTIONS = setOf(FieldType.DROPDOWN, FieldType.RADIO, FieldType.CHECKBOX, FieldType.MULTI_SELECT)
        val BUTTON_STYLES = setOf("rounded", "pill", "square")
        val BACKGROUNDS = setOf("soft_white", "light_blue", "navy_gradient", "minimal_gray", "premium_blue", "soft_purple", "clean_business", "night_sky")
        val RESERVED_USERNAMES = setOf("admin", "api", "app", "login", "signup", "support", "help", "dashboard", "privacy", "terms", "www", "galvivex")
        val COMMON_PASSWORDS = setOf("password1", "password123", "12345678a", "qwerty123", "abc12345", "iloveyou1", "admin123")

        val LEGAL = mapOf(
            "terms" to LegalDocDto("Terms & Conditions", "2.0", listOf(
                LegalSectionDto("Your account", "Keep your password to yourself. You are responsible for what happens under your account."),
                LegalSectionDto("Your forms", "Use your forms only for lawful purposes and only to collect what you need."),
                LegalSectionDto("Your leads", "You own the leads your forms collect and are responsible for how you use them."),
                LegalSectionDto("Changes", "We may update these terms; we will tell you in the app when we do."),
            )),
            "privacy" to LegalDocDto("Privacy Policy", "2.0", listOf(
                LegalSectionDto("What we collect", "Your name, username, email, mobile number and a hash of your password, plus what visitors send through your forms."),
                LegalSectionDto("How we use it", "To run your account, deliver your leads and notify you about them. We never sell your data."),
                LegalSectionDto("Your choices", "You can change your profile, hide it from search engines, or close your account at any time."),
            )),
        )
        val HELP = HelpContentDto(
            faqs = listOf(
                HelpItemDto("How do people fill my form?", "Share your public link; every submission becomes a lead in your dashboard."),
                HelpItemDto("Can I have more than one form?", "Yes. Create extra forms under Forms, each with its own link."),
            ),
            commonIssues = listOf(
                HelpItemDto("My form says it is unavailable", "Publish it from Forms > Edit Form."),
                HelpItemDto("I forgot my password", "Tap Forgot Password on the login screen and use the 6-digit code we send you."),
            ),
            contact = SupportContactDto("We reply within one working day.", "Help & Support in the app, or on the website."),
        )
    }
}
