/*
 * Gives each fragment a view model, a binding and the stored login token, and fixes the order of
 * its hooks. onCreateView gets the view model and inflates the binding. onViewCreated then calls
 * directionConfig, init and networkCollect in that order. onDestroyView calls destroy before it
 * drops the binding. Subclasses call observeAuthData when a request needs the token.
 */
package com.syvodex.syvodex.presentation.base

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.syvodex.syvodex.data.local.entity.AuthEntity
import java.lang.reflect.ParameterizedType
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

/**
 * The fragments' base, the counterpart of BaseActivity. It is a bottom sheet so that a fragment
 * shown with show() opens as a sheet; one placed in a container is a plain fragment.
 */
abstract class BaseFragment<VM : ViewModel, V : ViewBinding>(
    private val inflate: (LayoutInflater, ViewGroup?, Boolean) -> V
) : BottomSheetDialogFragment() {

    lateinit var viewModel: VM

    private var _binding: V? = null

    /**
     * Throws before onCreateView and after onDestroyView, because _binding is null outside the
     * view's lifetime.
     */
    val binding: V get() = _binding!!

    /**
     * Stays empty until observeAuthData's callback sets it from the stored login.
     */
    var token: String = ""

    @Inject
    lateinit var editor: SharedPreferences.Editor

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The fragment is the owner, so the same view model comes back when the view is recreated,
        // but it is not shared with other fragments.
        viewModel = ViewModelProvider(this)[getViewModelClass()]
        // attachToRoot is false because the fragment machinery adds the returned root to the
        // container itself.
        _binding = inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        directionConfig()
        init()
        networkCollect()
    }

    private fun getViewModelClass(): Class<VM> {
        // As in BaseActivity: the concrete fragment names the view model as the first type
        // argument of its direct superclass (BaseFragment, or a Hilt base over it).
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
        @Suppress("UNCHECKED_CAST")
        return type as Class<VM>
    }

    abstract fun init()

    abstract fun directionConfig()

    abstract fun networkCollect()

    abstract fun destroy()

    abstract suspend fun fetchDataFromDatabase(): Flow<List<AuthEntity>>

    override fun onDestroyView() {
        super.onDestroyView()
        // destroy runs while the binding is still set, so subclasses can still reach their views
        // there.
        destroy()
        _binding = null
    }

    /** As BaseActivity.observeAuthData: sets token from the stored login, then runs onCollect. */
    fun observeAuthData(onCollect: () -> Unit) {
        collectStoredToken(::fetchDataFromDatabase) { storedToken ->
            token = storedToken
            onCollect.invoke()
        }
    }
}
