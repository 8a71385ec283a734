package com.syvodex.syvodex.presentation.base

import android.content.SharedPreferences
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.syvodex.syvodex.data.local.entity.AuthEntity
import com.syvodex.syvodex.data.local.mapper.toAuthDto
import java.lang.reflect.ParameterizedType
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

abstract class BaseActivity<VM : ViewModel, V : ViewBinding> : AppCompatActivity() {

    lateinit var viewModel: VM

    var binding: V? = null

    var token : String = ""

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    @Inject
    lateinit var editor: SharedPreferences.Editor

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ViewModel is resolved first so onBeforeCreation and later hooks can use it. Activity
        // scope keeps it across configuration changes.
        viewModel = ViewModelProvider(this)[getViewModelClass()]

        onBeforeCreation()
        // Order: binding exists before setContentView, and init and networkCollect run after, so
        // they can reach views.
        binding = getViewBinding()
        setContentView(binding!!.root)
        init()
        networkCollect()

    }

    private fun getViewModelClass(): Class<VM> {
        // Needs the concrete activity to extend BaseActivity directly with concrete type
        // arguments. Otherwise the cast to ParameterizedType or Class fails.
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] //VM class Type
        return type as Class<VM>
    }

    abstract fun getViewBinding(): V

    abstract fun onBeforeCreation()

    abstract suspend fun fetchDataFromDatabase(): Flow<List<AuthEntity>>

    abstract fun init()

    abstract fun networkCollect()

    @Suppress("VIRTUAL_MEMBER_HIDDEN") // android-all also has a hidden Context.destroy()
    abstract fun destroy()

    var isRtl: Boolean = false

    override fun onDestroy() {
        super.onDestroy()
        // binding is already null when destroy() runs.
        binding = null
        destroy()
    }

    /**
     * This function is responsible to get back user token from the database and then handle it on the onCollect func.
     * @param onCollect is the lambda function which used to handle the data on the main thread.
     * */
    fun observeAuthData(onCollect: () -> Unit) {
        collectStoredToken(::fetchDataFromDatabase) { storedToken ->
            token = storedToken
            onCollect.invoke()
        }
    }


}

/**
 * Collects the stored login on the IO dispatcher for as long as owner lives, and hands each
 * non-empty one on to onToken on the main thread; BaseActivity and BaseFragment read their token
 * through it.
 */
internal fun LifecycleOwner.collectStoredToken(fetch: suspend () -> Flow<List<AuthEntity>>, onToken: (String) -> Unit) {
    lifecycleScope.launch(Dispatchers.IO) {
        fetch().collect { flowUserAuth ->
            if (flowUserAuth.isNotEmpty()) {
                // Joins type and token with a space, e.g. type "X", token "y" gives "X y".
                val token = "${flowUserAuth[0].toAuthDto().type!!} ${flowUserAuth[0].toAuthDto().token!!}"
                withContext(Dispatchers.Main) {
                    onToken(token)
                }
            }
        }
    }
}
