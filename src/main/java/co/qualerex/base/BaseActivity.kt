package co.qualerex.base

import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

/** An activity whose content is a generated binding, made in onCreate. */
abstract class BaseActivity<B : ViewBinding>(
    private val inflate: (LayoutInflater) -> B,
) : AppCompatActivity() {

    lateinit var binding: B
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = inflate(layoutInflater)
        setContentView(binding.root)
    }
}
