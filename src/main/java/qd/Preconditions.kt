package qd

import kotlin.jvm.internal.Intrinsics

/** The decompiled names of Kotlin's null checks that the Java files call. */
object Preconditions {
    @JvmStatic
    fun checkParameterNotNull(value: Any?, name: String) = Intrinsics.checkNotNullParameter(value, name)

    @JvmStatic
    fun checkExpressionNotNull(value: Any?, expression: String) = Intrinsics.checkNotNullExpressionValue(value, expression)

    @JvmStatic
    fun throwUninitializedProperty(name: String) = Intrinsics.throwUninitializedPropertyAccessException(name)
}
