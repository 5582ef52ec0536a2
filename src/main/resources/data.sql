CREATE EXTENSION IF NOT EXISTS unaccent;

INSERT INTO rol (nombre, estado)
SELECT 'ADMINISTRADOR', 'ACTIVO' WHERE NOT EXISTS (SELECT 1 FROM rol WHERE nombre = 'ADMINISTRADOR');

INSERT INTO usuario (username, password, estado)
SELECT 'admin', '$2a$10$/bdtWIgrU0PSCcUBZUKFVumFcjXMqNBDaw3VajBzv44bBOcihzQ/S', 'ACTIVO'
WHERE NOT EXISTS (SELECT 1 FROM usuario WHERE username = 'admin');

INSERT INTO usuario_rol (usuario_id, rol_id)
SELECT u.id, r.id FROM usuario u, rol r
WHERE u.username = 'admin' AND r.nombre = 'ADMINISTRADOR'
AND NOT EXISTS (SELECT 1 FROM usuario_rol ur WHERE ur.usuario_id = u.id AND ur.rol_id = r.id);
