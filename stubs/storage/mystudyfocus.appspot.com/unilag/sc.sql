-- Faculty database of the Storage stand-in: gs://mystudyfocus.appspot.com/unilag/sc (Science).
-- The build runs src/main/sql/msf.sql, then this file. The settings screen renames the chosen
-- department's table to courses, so courses goes; about_department names each department's table.
DROP TABLE courses;

INSERT INTO about_department (department, db_department) VALUES ('Computer Science', 'computer_science');
INSERT INTO about_department (department, db_department) VALUES ('Mathematics', 'mathematics');
INSERT INTO about_department (department, db_department) VALUES ('Chemistry', 'chemistry');

CREATE TABLE computer_science (
  id INTEGER PRIMARY KEY,
  course_code TEXT,
  course_title TEXT,
  course_outline TEXT,
  units TEXT,
  type TEXT,
  prerequisite TEXT,
  color TEXT,
  semester_type TEXT,
  level TEXT
);
INSERT INTO computer_science (course_code, course_title, course_outline, units, type, prerequisite, color, semester_type, level) VALUES
('CSC101', 'Introduction to Computing', 'Introduction to Computing: lectures, tutorials and a final examination.', '2', 'Compulsory', '', '#145fb6', 'First', '100'),
('CSC102', 'Programming', 'Programming: lectures, tutorials and a final examination.', '3', 'Compulsory', 'CSC101', '#145fb6', 'Second', '100'),
('CSC201', 'Data Structures', 'Data Structures: lectures, tutorials and a final examination.', '3', 'Compulsory', 'CSC102', '#145fb6', 'First', '200'),
('CSC302', 'Operating Systems', 'Operating Systems: lectures, tutorials and a final examination.', '2', 'Compulsory', 'CSC201', '#145fb6', 'Second', '300'),
('CSC401', 'Software Engineering', 'Software Engineering: lectures, tutorials and a final examination.', '3', 'Elective', 'CSC302', '#145fb6', 'First', '400');

CREATE TABLE mathematics (
  id INTEGER PRIMARY KEY,
  course_code TEXT,
  course_title TEXT,
  course_outline TEXT,
  units TEXT,
  type TEXT,
  prerequisite TEXT,
  color TEXT,
  semester_type TEXT,
  level TEXT
);
INSERT INTO mathematics (course_code, course_title, course_outline, units, type, prerequisite, color, semester_type, level) VALUES
('MTH101', 'Elementary Mathematics', 'Elementary Mathematics: lectures, tutorials and a final examination.', '2', 'Compulsory', '', '#e53935', 'First', '100'),
('MTH102', 'Calculus', 'Calculus: lectures, tutorials and a final examination.', '3', 'Compulsory', 'MTH101', '#e53935', 'Second', '100'),
('MTH201', 'Linear Algebra', 'Linear Algebra: lectures, tutorials and a final examination.', '3', 'Compulsory', 'MTH102', '#e53935', 'First', '200'),
('MTH302', 'Real Analysis', 'Real Analysis: lectures, tutorials and a final examination.', '2', 'Compulsory', 'MTH201', '#e53935', 'Second', '300'),
('MTH401', 'Numerical Analysis', 'Numerical Analysis: lectures, tutorials and a final examination.', '3', 'Elective', 'MTH302', '#e53935', 'First', '400');

CREATE TABLE chemistry (
  id INTEGER PRIMARY KEY,
  course_code TEXT,
  course_title TEXT,
  course_outline TEXT,
  units TEXT,
  type TEXT,
  prerequisite TEXT,
  color TEXT,
  semester_type TEXT,
  level TEXT
);
INSERT INTO chemistry (course_code, course_title, course_outline, units, type, prerequisite, color, semester_type, level) VALUES
('CHM101', 'General Chemistry', 'General Chemistry: lectures, tutorials and a final examination.', '2', 'Compulsory', '', '#009688', 'First', '100'),
('CHM102', 'Organic Chemistry', 'Organic Chemistry: lectures, tutorials and a final examination.', '3', 'Compulsory', 'CHM101', '#009688', 'Second', '100'),
('CHM201', 'Physical Chemistry', 'Physical Chemistry: lectures, tutorials and a final examination.', '3', 'Compulsory', 'CHM102', '#009688', 'First', '200'),
('CHM302', 'Inorganic Chemistry', 'Inorganic Chemistry: lectures, tutorials and a final examination.', '2', 'Compulsory', 'CHM201', '#009688', 'Second', '300'),
('CHM401', 'Analytical Chemistry', 'Analytical Chemistry: lectures, tutorials and a final examination.', '3', 'Elective', 'CHM302', '#009688', 'First', '400');
