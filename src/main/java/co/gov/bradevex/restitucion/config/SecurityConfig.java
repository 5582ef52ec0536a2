/*
 * Builds the web security chain and the user lookup it uses. A Basic header is checked by loading
 * the usuario through UsuarioRepository and comparing the password with the BCrypt encoder. The
 * lookup, encoder and filter chain are separate beans that Spring wires together.
 */
package co.gov.bradevex.restitucion.config;

import co.gov.bradevex.restitucion.entity.security.Rol;
import co.gov.bradevex.restitucion.repository.security.UsuarioRepository;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.Customizer;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configurers.AbstractHttpConfigurer;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.web.SecurityFilterChain;

/**
 * Stand-in for the sign-in service: HTTP Basic against the program's own usuario table, the
 * user's roles as authorities (ROLE_ + the rol's nombre). Every /api/** call needs a signed-in user.
 */
@Configuration
public class SecurityConfig {

    @Bean
    SecurityFilterChain securityFilterChain(HttpSecurity http) throws Exception {
        // CSRF tokens are turned off, so POST, PUT and DELETE calls with Basic credentials need no
        // token.
        http.csrf(AbstractHttpConfigurer::disable)
                .authorizeHttpRequests(auth -> auth.requestMatchers("/api/**").authenticated().anyRequest().permitAll())
                .httpBasic(Customizer.withDefaults());
        return http.build();
    }

    /**
     * Called once for each authenticated request, because Basic sign-in has no session of its own
     * here.
     */
    @Bean
    UserDetailsService userDetailsService(UsuarioRepository usuarioRepository) {
        // An estado other than exactly "ACTIVO", including null, gives a disabled account that
        // cannot sign in. Spring's roles() adds the ROLE_ prefix to each nombre. An unknown
        // username throws, and Spring reports this as failed credentials.
        return username -> usuarioRepository.findByUsername(username)
                .map(usuario -> User.withUsername(usuario.getUsername())
                        .password(usuario.getPassword())
                        .disabled(!"ACTIVO".equals(usuario.getEstado()))
                        .roles(usuario.getRoles().stream().map(Rol::getNombre).toArray(String[]::new))
                        .build())
                .orElseThrow(() -> new UsernameNotFoundException(username));
    }

    /**
     * Stored passwords must already be BCrypt hashes, or they will never match.
     */
    @Bean
    PasswordEncoder passwordEncoder() {
        return new BCryptPasswordEncoder();
    }
}
