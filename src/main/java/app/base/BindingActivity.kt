/*
 * Creates the view binding for a subclass by reflection from its generic type argument, sets the
 * binding's root as the content view, and only then calls setupView. Subclasses can therefore use
 * binding inside setupView.
 */
package app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

abstract class BindingActivity<VB : ViewBinding> : AppCompatActivity() {
    /**
     * Set in onCreate before setupView runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: VB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Calls the binding class's static inflate(LayoutInflater) with a null receiver; a class
        // without that method throws NoSuchMethodException.
        val inflate = { clazz: Class<VB> ->
            @Suppress("UNCHECKED_CAST")
            clazz.getMethod("inflate", LayoutInflater::class.java).invoke(null, layoutInflater) as VB
        }

        // Collect the generic superclasses along the class hierarchy
        val genericTypes = ArrayList<ParameterizedType>()
        // Each pass records the generic superclass of the class one level down, so the list runs
        // upward from the subclass's direct parent; for example, ReportActivity yields
        // BindingActivity<ReportBinding> first.
        var genericSuperclass: Type? = javaClass.genericSuperclass
        var currentClass: Class<*> = javaClass
        while (true) {
            currentClass = currentClass.superclass ?: break
            if (genericSuperclass is ParameterizedType) {
                genericTypes.add(genericSuperclass)
            }
            genericSuperclass = currentClass.genericSuperclass
        }

        // Inflate the first type argument that has a static inflate(LayoutInflater)
        for (type in genericTypes) {
            for (typeArgument in type.actualTypeArguments) {
                try {
                    @Suppress("UNCHECKED_CAST")
                    binding = inflate(typeArgument as Class<VB>)
                } catch (noSuchMethodException: NoSuchMethodException) {
                    continue
                }
                // setContentView comes before setupView so that views reached through binding are
                // already attached when subclasses configure them.
                setContentView(binding.root)

                setupView()

                // Lets content draw under the status bar and asks for dark status bar icons.
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                return
            }
        }
        // Reached only when no type argument anywhere in the hierarchy has an
        // inflate(LayoutInflater) method.
        throw IllegalArgumentException("There is no generic of ViewBinding.")
    }

    abstract fun setupView()
}
