/*
 * Holds the privacy policy, terms and help text as fixed in-memory values, built from the same DTO
 * classes as the remote dto package. Kotlin creates the object and all three values together on
 * first access, and nothing here changes them afterwards. Each legal document is a title, a
 * version string, an ordered list of heading/body sections and a closing note. The help content is
 * split into FAQs, common issues and a support contact block. Every string is a literal, so any
 * change to the wording needs an edit and a new build.
 */
package `in`.galvivex.app.data.model

import `in`.galvivex.app.data.remote.dto.HelpContentDto
import `in`.galvivex.app.data.remote.dto.HelpItemDto
import `in`.galvivex.app.data.remote.dto.LegalDocDto
import `in`.galvivex.app.data.remote.dto.LegalSectionDto
import `in`.galvivex.app.data.remote.dto.SupportContactDto

/** Legal and help content bundled with the app. */
object BundledContent {

    /**
     * The privacy policy has nine sections. Each LegalSectionDto takes its heading first and its
     * body second, and the list order is the only order kept. Several bodies state how the service
     * behaves, such as passwords stored as a hash, a single sign-in cookie and lead data limited
     * to the owning account. These are plain text, so if that behaviour changes the matching
     * section needs a manual edit. The version "1.0" is a hand-set string and does not change when
     * the wording changes.
     */
    val privacy: LegalDocDto = LegalDocDto(
        title = "Privacy Policy",
        version = "1.0",
        sections = listOf(
            LegalSectionDto(
                "Account Information We Collect",
                "When you create an account, we collect your name, username, email address, mobile number and password (stored as a secure hash)."
            ),
            LegalSectionDto(
                "How We Use Account Data",
                "We use your account information to operate your dashboard, authenticate you, and enable your public form."
            ),
            LegalSectionDto(
                "Form Submission Data",
                "When a visitor submits your form, their responses are stored and made available to you as leads. This data is not shared with third parties."
            ),
            LegalSectionDto(
                "User Responsibilities",
                "As a form owner, you are responsible for informing your visitors about how you will use the information they submit."
            ),
            LegalSectionDto(
                "Security",
                "Passwords are hashed, sessions are managed securely, and access to lead data is restricted to the account that owns the form."
            ),
            LegalSectionDto(
                "Data Retention",
                "Account and lead data is retained for as long as your account remains active, or as required by law."
            ),
            LegalSectionDto(
                "Cookies",
                "We use a single essential cookie to keep you signed in. We do not use third-party tracking cookies."
            ),
            LegalSectionDto(
                "Third-Party Services",
                "We may use third-party infrastructure providers (such as hosting and database providers) to operate the platform."
            ),
            LegalSectionDto(
                "Contact",
                "For privacy questions, please use the Contact page to reach us."
            )
        ),
        note = "This is placeholder legal text and must be reviewed by a qualified professional for your operating jurisdiction before production use."
    )

    /**
     * The terms have twelve sections and are built the same way as privacy, with the heading
     * before the body in each LegalSectionDto. Both documents have a section headed "Security",
     * but the body text differs. The note string is written out separately in each document, so
     * editing one does not change the other. Keep them in step by hand if they should stay the
     * same. Its version is also a separate "1.0" literal.
     */
    val terms: LegalDocDto = LegalDocDto(
        title = "Terms & Conditions",
        version = "1.0",
        sections = listOf(
            LegalSectionDto(
                "Account Responsibility",
                "You are responsible for maintaining the confidentiality of your account credentials and for all activity that occurs under your account."
            ),
            LegalSectionDto(
                "Form Usage",
                "You may create and publish forms to collect information from your own visitors. Forms must only be used for lawful purposes."
            ),
            LegalSectionDto(
                "User-Generated Content",
                "You are solely responsible for the content of the forms you create and the fields you configure."
            ),
            LegalSectionDto(
                "Data Collection Responsibility",
                "As the form owner, you are responsible for how you use and handle the lead information collected through your form, including compliance with applicable data protection laws."
            ),
            LegalSectionDto(
                "Acceptable Use",
                "You may not use the platform to collect sensitive personal data unlawfully, send spam, or engage in fraudulent or deceptive practices."
            ),
            LegalSectionDto(
                "Security",
                "We apply reasonable technical and organizational measures to protect your account and data, but no system can be guaranteed 100% secure."
            ),
            LegalSectionDto(
                "Account Suspension",
                "We may suspend or terminate accounts that violate these terms or are used for harmful or unlawful activity."
            ),
            LegalSectionDto(
                "Service Availability",
                "We aim to keep the platform available at all times but do not guarantee uninterrupted access."
            ),
            LegalSectionDto(
                "Intellectual Property",
                "The platform, its design and underlying technology are owned by us. You retain ownership of the content you create."
            ),
            LegalSectionDto(
                "Limitation of Liability",
                "To the extent permitted by law, we are not liable for indirect or consequential damages arising from your use of the platform."
            ),
            LegalSectionDto(
                "Termination",
                "You may close your account at any time. We may terminate accounts for breach of these terms."
            ),
            LegalSectionDto(
                "Updates to Terms",
                "We may update these terms from time to time. Continued use of the platform after changes constitutes acceptance of the updated terms."
            )
        ),
        note = "This is placeholder legal text and must be reviewed by a qualified professional for your operating jurisdiction before production use."
    )

    /**
     * The answers name screens and menu paths, such as Forms > Edit Form, Profile > Settings >
     * Change Password and Forgot Password. They also describe behaviours like the 6-digit reset
     * code and other devices being signed out after a password change. They are plain strings, so
     * renaming a screen or changing that behaviour needs a matching edit here. Each HelpItemDto
     * takes the question first and the answer second, and faqs and commonIssues are kept as
     * separate lists.
     */
    val help: HelpContentDto = HelpContentDto(
        faqs = listOf(
            HelpItemDto(
                "Is GALVIVEX really free?",
                "Yes. Creating your form, sharing your public link, collecting leads and managing them is free. No credit card required."
            ),
            HelpItemDto(
                "Do I need any technical knowledge?",
                "No. You add fields, pick your colors and publish. The form builder is made for non-technical users."
            ),
            HelpItemDto(
                "How do people fill my form?",
                "Your form lives at your own link, like leadform.example/yourname. Share it on WhatsApp, Instagram or anywhere, or show its QR code."
            ),
            HelpItemDto(
                "Where do the submissions go?",
                "Every submission becomes a lead in your dashboard instantly, on the website and in the Android app, with a notification."
            ),
            HelpItemDto(
                "Can I change a lead's status and add notes?",
                "Yes. Move each lead between New, Contacted, Interested, Follow-up, Not Interested and Converted, and add private notes only you can see."
            ),
            HelpItemDto(
                "Can my form show up on Google?",
                "Only if you want it to. Turn on Search Visibility in your profile to let search engines list your public page. Your leads and CRM data are always private."
            ),
            HelpItemDto(
                "Is my leads' data safe?",
                "Lead data is visible only to you. It is never shown on your public page and is never indexed by search engines."
            ),
            HelpItemDto(
                "Is there a mobile app?",
                "Yes. The GALVIVEX Android app uses the same account and stays in sync with the website, so you can manage leads on the go."
            )
        ),
        commonIssues = listOf(
            HelpItemDto(
                "I'm not getting new lead notifications",
                "Open the app once after installing so it can register for notifications, and allow notifications when Android asks. Check that notifications for GALVIVEX are turned on in your phone's Settings > Apps > GALVIVEX > Notifications. New leads also always appear in the app's Notifications screen and by email."
            ),
            HelpItemDto(
                "My public form says it is unavailable",
                "Your form is only visible after you publish it. Go to Forms > Edit Form and tap Publish Form. If you paused it earlier, publishing it again makes it live straight away."
            ),
            HelpItemDto(
                "A visitor can't submit my form",
                "Check the fields marked Required in your form. Dropdown, radio and checkbox fields need at least one option, and the visitor must tick the consent box at the bottom. Open Preview in the app to try the form yourself."
            ),
            HelpItemDto(
                "I forgot my password",
                "On the login screen tap Forgot Password, enter your email or mobile number, and use the 6-digit code we send you to set a new password."
            ),
            HelpItemDto(
                "How do I change my password?",
                "Go to Profile > Settings > Change Password. You need your current password. For your safety, every other device signed in to your account is signed out; this phone stays signed in."
            ),
            HelpItemDto(
                "How do I change my username or form link?",
                "Go to Profile > Edit Profile and update your username. Your public form link changes to the new username, so share the new link with your visitors."
            ),
            HelpItemDto(
                "The app shows \"Can't reach the server\"",
                "Check your internet connection and tap Retry. If the problem continues for more than a few minutes, send us a support request."
            )
        ),
        contact = SupportContactDto(
            replyTime = "We usually reply within one working day.",
            channels = "Your request and our replies appear in Help & Support in the app, and on the website under your account."
        )
    )
}
