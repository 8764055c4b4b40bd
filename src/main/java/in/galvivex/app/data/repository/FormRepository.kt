/*
 * Turns typed Kotlin arguments into the request objects ApiService expects and runs each call
 * through safeApiCall, so every operation returns that helper's wrapped result. Forms can be
 * listed, created, read, updated and deleted, and a form's fields can be created, updated,
 * deleted, duplicated and reordered. The class holds no state beyond the ApiService it is given.
 */
package `in`.galvivex.app.data.repository

import `in`.galvivex.app.data.model.FieldType
import `in`.galvivex.app.data.model.FormStatus
import `in`.galvivex.app.data.remote.ApiService
import `in`.galvivex.app.data.remote.dto.CreateFieldRequest
import `in`.galvivex.app.data.remote.dto.CreateFormRequest
import `in`.galvivex.app.data.remote.dto.FieldValidationDto
import `in`.galvivex.app.data.remote.dto.FormDesignDto
import `in`.galvivex.app.data.remote.dto.ReorderFieldsRequest
import `in`.galvivex.app.data.remote.dto.UpdateFieldRequest
import `in`.galvivex.app.data.remote.dto.UpdateFormRequest
import `in`.galvivex.app.util.safeApiCall

class FormRepository(private val api: ApiService) {

    suspend fun listForms() = safeApiCall { api.listForms() }

    suspend fun createForm(name: String, slug: String?, copyFromId: String?) =
        safeApiCall { api.createForm(CreateFormRequest(name, slug, copyFromId)) }

    suspend fun deleteForm(formId: String) =
        safeApiCall { api.deleteForm(formId) }

    /**
     * A null formId is passed on to api.getForm as it is.
     */
    suspend fun getForm(formId: String? = null) =
        safeApiCall { api.getForm(formId) }

    suspend fun updateForm(
        formId: String? = null,
        name: String? = null,
        buttonText: String? = null,
        status: FormStatus? = null,
        design: FormDesignDto? = null,
        description: String? = null,
        slug: String? = null,
    ) = safeApiCall {
        // The request takes description before buttonText, unlike this method's parameter order,
        // so positional arguments here must follow UpdateFormRequest's order. Any argument left at
        // its null default reaches the request as null.
        api.updateForm(UpdateFormRequest(formId, name, description, buttonText, status, design, slug))
    }

    suspend fun createField(
        formId: String,
        fieldType: FieldType,
        label: String,
        placeholder: String? = null,
        description: String? = null,
        required: Boolean? = null,
        options: List<String>? = null,
        validation: FieldValidationDto? = null,
    ) = safeApiCall {
        // formId is the first parameter of this method but the last argument of
        // CreateFieldRequest.
        api.createField(
            CreateFieldRequest(
                fieldType,
                label,
                placeholder,
                description,
                required,
                options,
                validation,
                formId,
            )
        )
    }

    suspend fun updateField(
        id: String,
        label: String? = null,
        placeholder: String? = null,
        description: String? = null,
        required: Boolean? = null,
        options: List<String>? = null,
        validation: FieldValidationDto? = null,
    ) = safeApiCall {
        // The field id goes to api.updateField as its own argument, separate from the
        // UpdateFieldRequest.
        api.updateField(
            id,
            UpdateFieldRequest(label, placeholder, description, required, options, validation)
        )
    }

    suspend fun deleteField(id: String) =
        safeApiCall { api.deleteField(id) }

    suspend fun duplicateField(id: String) =
        safeApiCall { api.duplicateField(id) }

    /**
     * The order list and formId go into ReorderFieldsRequest unchanged.
     */
    suspend fun reorderFields(formId: String, order: List<String>) =
        safeApiCall { api.reorderFields(ReorderFieldsRequest(order, formId)) }
}
